/*
 * Checks the splash ad screen under Robolectric, driven by the test server's chosen ad source.
 * setUp selects the own ad (source 1) and makes the user a returning one, so the splash goes
 * straight to the ad. The server records reported events by kind. Because those records
 * accumulate, each test counts the matching events before acting and then waits for the count to
 * grow. Timed behaviour is driven by idling the main looper for set durations; the tests check the
 * countdown, skip, tap, script storage, SDK sources and empty-id answers.
 */
package com.velvenia.neets.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.model.white.ScriptBean;
import com.velvenia.neets.module.detail.ProblemWebviewActivity;
import com.velvenia.neets.module.my.AdvertisementActivity;
import com.velvenia.neets.module.my.GuideActivity;
import com.velvenia.neets.module.my.advertisement.result.AdResult;
import com.velvenia.neets.server.StubServer;
import com.velvenia.neets.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash ad the server chooses, the script and menu state it stores, and the events it reports. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * The server is kept so tearDown can reset the ad source that some tests change.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Server.start();
        server.splashAdSource(1);
        // A returning user skips both the agreement dialog and the permission screen, so the
        // splash goes straight on to the ad.
        Splash.returningUser();
    }

    @After
    public void tearDown() {
        // The source is put back to 1 after tests that switch it, such as the SDK-source loop.
        server.splashAdSource(1);
    }

    /** Starts the splash and waits until the own ad is shown. */
    private AdvertisementActivity ownAd() throws Exception {
        AdvertisementActivity splash = Splash.launch();
        TextView time = splash.findViewById(R.id.tv_time);
        // The countdown view turns visible only once the own ad is shown.
        Server.await(() -> time.getVisibility() == View.VISIBLE);
        return splash;
    }

    /** Waits until the server holds one more event of that kind with these fields than before. */
    private void awaitEvent(String kind, int before, String... fields) throws Exception {
        // The check is count > before, not count == 1, because events from earlier tests stay in
        // the server's statistics.
        Server.await(() -> count(kind, fields) > before);
    }

    /**
     * fields holds name/value pairs: fields[0] is a name and fields[1] its value, and so on. An
     * event is counted only if every pair matches its string field. For example,
     * ("event","skip","adParam","7") counts skip events whose adParam is "7". No fields counts
     * every event of the kind, and an odd number of fields throws ArrayIndexOutOfBoundsException.
     */
    private int count(String kind, String... fields) {
        List<JSONObject> events = server.statistics(kind);
        events.removeIf(e -> {
            for (int i = 0; i < fields.length; i += 2) {
                // A missing field gives null from getString, which never equals the wanted value,
                // so that event is dropped.
                if (!fields[i + 1].equals(e.getString(fields[i]))) return true;
            }
            return false;
        });
        return events.size();
    }

    @Test
    public void ownAdShowsImageAndCountdownThenGoesOn() throws Exception {
        int entered = count("page-enter", "page", "AdvertisementActivity");
        AdvertisementActivity splash = ownAd();
        ImageView image = splash.findViewById(R.id.ad_image);
        Server.await(() -> image.getDrawable() != null);
        String shown = ((TextView) splash.findViewById(R.id.tv_time)).getText().toString();
        // The countdown starts at 4 (duration 3 plus one). A tick may already have passed while
        // the image loaded, so either 4 or 3 is accepted.
        assertTrue(shown.equals(splash.getString(R.string.ad_count, 4L)) || shown.equals(splash.getString(R.string.ad_count, 3L)));
        awaitEvent("page-enter", entered, "page", "AdvertisementActivity");
        // the server's duration "3" plus one second
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds the countdown has not run out, so no screen has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Two more seconds bring the total to 5, which is past the 4-second countdown from any
        // start in the 3–4 range, so the guide must be open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Server.started(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipLeavesOnceAndReportsTheSkip() throws Exception {
        int skips = count("ad-event", "event", "skip", "adParam", "7");
        AdvertisementActivity splash = ownAd();
        // The countdown text doubles as the skip button.
        splash.findViewById(R.id.tv_time).performClick();
        Server.started(splash, GuideActivity.class);
        // The skip must be reported with the openScreen position as well as adParam "7".
        awaitEvent("ad-event", skips, "event", "skip", "adParam", "7", "position", "openScreen");
        // the countdown was stopped, so it does not leave a second time
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tapOpensTheAdLinkThenGoesOn() throws Exception {
        int clicks = count("ad-event", "event", "click", "adParam", "7");
        AdvertisementActivity splash = ownAd();
        // The ad image opens its link in the web page for a result.
        splash.findViewById(R.id.ad_image).performClick();
        ShadowActivity.IntentForResult page = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(ProblemWebviewActivity.class.getName(), page.intent.getComponent().getClassName());
        // The link comes from the ad the server chose.
        assertEquals("https://video-app.example/promo", page.intent.getStringExtra("URL"));
        Server.started(splash, ProblemWebviewActivity.class);
        awaitEvent("ad-event", clicks, "event", "click", "adParam", "7");
        // the countdown stopped while the page is open
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // back from the page, the splash goes on
        shadowOf(splash).receiveResult(page.intent, 0, null);
        Server.started(splash, GuideActivity.class);
    }

    @Test
    public void storesTheScriptAndMenuState() throws Exception {
        // Both flags are cleared first, so reading true later proves this start wrote them.
        SPUtils.saveBoolean(Splash.app(), "AuditState", false);
        SPUtils.saveBoolean(Splash.app(), "isSniffing", false);
        AdvertisementActivity splash = Splash.launch();
        // menu state: reset to "0" at start, then the server's value
        Server.await(() -> "1".equals(SPUtils.readString(splash, "StoreState"))
                && SPUtils.readBoolean(splash, "isSniffing"));
        assertTrue(SPUtils.readBoolean(splash, "AuditState"));
        android.content.SharedPreferences sp = splash.getSharedPreferences("neets", 0);
        // The server's script values are copied into the "neets" preferences.
        assertEquals(1, sp.getInt("app_icon_flag", -1));
        assertEquals(20, sp.getInt("adBreakdownTriggerPercent", -1));
        // a second start replaces the stored script instead of adding one
        SPUtils.put(splash, "app_icon_flag", 0);
        Splash.launch();
        Server.await(() -> sp.getInt("app_icon_flag", -1) == 1);
        Realm realm = Realm.getDefaultInstance();
        // Exactly one ScriptBean row after two starts shows the script is replaced, not appended.
        assertEquals(1, realm.where(ScriptBean.class).findAll().size());
        assertEquals(Integer.valueOf(20), realm.where(ScriptBean.class).findFirst().getAdBreakdownTriggerPercent());
    }

    @Test
    public void sdkAdsReportNoAdAndTheSplashGoesOn() throws Exception {
        // Each row pairs an ad source with the adParam expected in its page-enter event, written
        // as source#id. Source 9 reports no such event, so its row has null.
        String[][] ads = {{"2", "2#10001"}, {"4", "4#887001"}, {"6", "6#6001"}, {"9", null}};
        for (String[] ad : ads) {
            server.splashAdSource(Integer.parseInt(ad[0]));
            // entered is unused when ad[1] is null, so 0 is only a placeholder.
            int entered = ad[1] == null ? 0 : count("page-enter", "adParam", ad[1]);
            AdvertisementActivity splash = Splash.launch();
            // With no SDK ad shown, the splash must finish and open the guide for every source.
            Server.await(() -> splash.isFinishing());
            Server.started(splash, GuideActivity.class);
            if (ad[1] != null) {
                // The page-enter event must carry the page name as well as the adParam.
                awaitEvent("page-enter", entered, "adParam", ad[1], "pageName", "开屏广告");
            }
        }
    }

    @Test
    public void csjAdErrorLeavesOnlyOnce() throws Exception {
        server.splashAdSource(4);
        AdvertisementActivity splash = Splash.launch();
        Server.await(() -> splash.isFinishing());
        Server.started(splash, GuideActivity.class);
        // the 5 s fallback went with the SDK's answer
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The server's answer for an SDK ad whose parameters hold an empty id: the splash goes on at once. */
    private void emptyIdGoesOn(int adSource, String params) {
        SPUtils.saveBoolean(Splash.app(), "showyhxy", true);   // the splash waits at the agreement, asking nothing
        AdvertisementActivity splash = Splash.launch();
        // thirdPartyAd is sent as a JSON string, not an object: toJSONString quotes params, so
        // {"slotId":""} arrives as "{\"slotId\":\"\"}". The map key "1" matches the single entry
        // in adTypeList.
        splash.returnGetAdInfo(JSON.parseObject("{\"adTypeList\":[1],\"adMap\":{\"1\":{\"adSource\":" + adSource
                + ",\"thirdPartyAd\":" + JSON.toJSONString(params) + "}}}", AdResult.class));
        // There is no wait here, so the empty id must be caught within returnGetAdInfo itself.
        assertTrue(splash.isFinishing());
        Server.started(splash, GuideActivity.class);
    }

    @Test
    public void beiyeAdWithAnEmptyKeyGoesOn() {
        // Only mediaKey is empty; the adspot and media ids are set.
        emptyIdGoesOn(2, "{\"adspotId\":\"10001\",\"mediaId\":\"20001\",\"mediaKey\":\"\"}");
    }

    @Test
    public void csjAdWithAnEmptySlotGoesOn() {
        emptyIdGoesOn(4, "{\"slotId\":\"\"}");
    }

    @Test
    public void gdtAdWithAnEmptyAppIdGoesOn() {
        // Only mediaId is empty; the slot id is set.
        emptyIdGoesOn(6, "{\"mediaId\":\"\",\"slotId\":\"6001\"}");
    }
}
