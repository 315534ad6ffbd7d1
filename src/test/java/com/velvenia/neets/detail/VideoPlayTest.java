/*
 * Tests of playing a video, with a fresh user signed in before each so the footprint list holds
 * only this test's plays. The first test clicks the second episode of source "1001-yk", waits for
 * the server's newest footprint and checks its steps. It then builds the player from the fired
 * intent and checks the page it loaded. The second drives the player's WebViewClient directly:
 * shouldInterceptRequest must return a response for an ad address and null for others.
 * shouldOverrideUrlLoading on an app scheme must ask in a dialog, and only "yes" starts an
 * ACTION_VIEW intent. The third runs ten NoAdWebViewClient instances that finish a page at once,
 * then checks that nothing was loaded after about:blank.
 */
package com.velvenia.neets.detail;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.detail.AllSeriesChildFragment;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.detail.VideoPlayActivity;
import com.velvenia.neets.util.NoAdWebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static com.velvenia.neets.Server.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing: the footprint a play leaves, and the player's web view (ad filter, asking before an outside app). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Before
    public void setUp() throws Exception {
        Server.start();
        DetailFlow.login();
    }

    @Test
    public void playingASourceEpisodeMarksAFootprintAndLoadsThePage() throws Exception {
        final VideoDetailActivity detail = DetailFlow.openDetail("1001", "山海旧事");
        // The source page is null until built; its first page holds 10 episodes.
        Server.await(() -> sourceList(detail) != null && sourceList(detail).getCount() == 10);
        ListView list = sourceList(detail);
        // Row 1 is the second episode. Its footprint steps are the video at index 0, the source at
        // 1 and the episode title at 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent play = started(detail, VideoPlayActivity.class);

        Server.await(() -> "第2集".equals(DetailFlow.lastFootprintStep(2)));
        JSONObject mark = DetailFlow.lastFootprint();
        assertEquals("优酷", mark.getString("title"));
        assertEquals("1001", mark.getJSONArray("details").getJSONObject(0).getString("id"));
        assertEquals("1001-yk", mark.getJSONArray("details").getJSONObject(1).getString("id"));

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // The cast takes the platform WebView that the player's WebView wraps, so the Robolectric
        // shadow can report its last loaded URL.
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) player.findViewById(R.id.video_play_webview)).getView();
        assertEquals(play.getStringExtra("URL"), shadowOf(page).getLastLoadedUrl());
    }

    private static ListView sourceList(VideoDetailActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The "param5" argument identifies which source a page shows.
            if (f instanceof AllSeriesChildFragment && "1001-yk".equals(f.getArguments().getString("param5"))) {
                return f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.all_series_child_list);
            }
        }
        return null;
    }

    @Test
    public void adRequestsAreBlankedAndAnOutsideAppIsOpenedOnlyWhenConfirmed() throws Exception {
        // Built by hand so the player's page host is youku.example, the host the ad filter leaves
        // alone.
        Intent intent = new Intent().putExtra("URL", "https://youku.example/play/1001/1");
        intent.setClassName("com.velvenia.neets", VideoPlayActivity.class.getName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        WebView web = player.findViewById(R.id.video_play_webview);
        WebViewClient client = web.getWebViewClient();

        // A non-null response replaces the ad script; null lets the request load normally.
        assertNotNull(client.shouldInterceptRequest(web, "https://pagead2.googlesyndication.com/pagead/show_ads.js"));
        assertNull(client.shouldInterceptRequest(web, "https://cdn.example/movie/1.m3u8"));
        // the page's own site is never filtered
        assertNull(client.shouldInterceptRequest(web, "https://youku.example/adserver/banner.js"));

        // True means the web view does not load the app link itself; a dialog asks first.
        assertTrue(client.shouldOverrideUrlLoading(web, "youku://play?vid=1001"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要打开APP吗?", ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
        ask.findViewById(R.id.dialog_no).performClick();
        assertFalse(ask.isShowing());
        // Declining closes the dialog and starts nothing.
        assertNull(shadowOf(player).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(web, "youku://play?vid=1001"));
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_yes).performClick();
        Intent outside = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("youku://play?vid=1001", outside.getDataString());
        assertFalse(ask.isShowing());
    }

    @Test
    public void aPageFinishedAtOnceStopsTheAdScript() throws Exception {
        Intent intent = new Intent().putExtra("URL", "https://youku.example/play/1001/1");
        intent.setClassName("com.velvenia.neets", VideoPlayActivity.class.getName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        WebView web = player.findViewById(R.id.video_play_webview);
        // pages that finish at once, each in its own client
        for (int i = 0; i < 10; i++) {
            // A new client per round, each starting and finishing the same page on host
            // "youku.example".
            WebViewClient client = new NoAdWebViewClient(player, "youku.example", web);
            client.onPageStarted(web, "https://youku.example/play/1001/1", null);
            client.onPageFinished(web, "https://youku.example/play/1001/1");
        }
        // Real time passes and the main looper is run, once before and once after about:blank is
        // loaded. The final check holds only if no script was loaded after about:blank.
        Thread.sleep(2500);
        shadowOf(getMainLooper()).idle();
        web.loadUrl("about:blank");
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        // no script is injected once the page is done
        assertEquals("about:blank", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }
}
