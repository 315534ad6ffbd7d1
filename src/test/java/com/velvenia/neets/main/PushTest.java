/*
 * Simulates a tapped JPush notification by finding the manifest's receiver for the
 * NOTIFICATION_OPENED action, calling its onReceive directly and reading the activity it started
 * from the application shadow. The extra is a JSON object whose flag picks the target. Flag 0
 * opens the main frame and flag 2 opens the login screen. Flags 1 and 3 hand the main frame FLG
 * with parameters, which the frame turns into the video detail or the web player, either when it
 * is created or when it receives a new intent. frame holds whichever main frame a test builds so
 * that tearDown can release it.
 */
package com.velvenia.neets.main;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.activity.detail.VideoPlayActivity;
import com.velvenia.neets.activity.my.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A tapped JPush notification reaches MyReceiver (declared in the manifest) and opens what its flag names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null in tests that build no frame, which Session.release accepts.
     */
    private MainFrameActivity frame;

    @Before
    public void setUp() {
        Server.start();
    }

    @After
    public void tearDown() throws Exception {
        Session.release(frame);
    }

    /** Broadcasts an opened notification as JPush does; the activity it started, or null. */
    private Intent tapped(String extra) {
        // The category is the app's package name, as the receiver's intent filter must match it.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName());
        if (extra != null) {
            opened.putExtra("cn.jpush.android.EXTRA", extra);
        }
        // delivered as the system does to the receiver the manifest declares for it (this test set-up registers
        // no manifest receivers for sendBroadcast)
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(opened, 0);
        // Exactly one receiver must match, so a manifest that drops or duplicates it fails here.
        assertEquals(1, receivers.size());
        try {
            ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, opened);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure in creating the receiver becomes a test failure.
            throw new AssertionError(e);
        }
        // Consumes the next started activity, or returns null when the receiver started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachFlagOpensItsScreen() throws Exception {
        Intent main = tapped("{\"flag\":\"0\"}");
        assertEquals(MainFrameActivity.class.getName(), target(main));
        // A receiver has no activity task of its own, so the start must ask for a new task.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // param is itself a JSON string inside the extra and holds the video id, while name
        // carries the video title.
        Intent video = tapped("{\"flag\":\"1\",\"param\":\"{\\\"id\\\":\\\"1002\\\"}\",\"name\":\"星河快递\"}");
        assertEquals(MainFrameActivity.class.getName(), target(video));
        assertEquals("1", video.getStringExtra("FLG"));
        // The frame gets FLG 1 and must start the detail screen itself once it is created.
        frame = Robolectric.buildActivity(MainFrameActivity.class, video).setup().get();
        Intent detail = shadowOf(frame).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), target(detail));
        assertEquals("1002", detail.getStringExtra("VideoId"));
        assertEquals("星河快递", detail.getStringExtra("VideoName"));

        assertEquals(LoginActivity.class.getName(), target(tapped("{\"flag\":\"2\"}")));

        // For flag 3, param carries the page URL.
        Intent page = tapped("{\"flag\":\"3\",\"param\":\"{\\\"url\\\":\\\"https://video-app.example/weekly\\\"}\"}");
        assertEquals("3", page.getStringExtra("FLG"));
        // The first frame is released before a second one replaces it in the field, or its tabs
        // would stay on the bus.
        Session.release(frame);
        frame = Robolectric.buildActivity(MainFrameActivity.class, page).setup().get();
        Intent player = shadowOf(frame).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), target(player));
        assertEquals("https://video-app.example/weekly", player.getStringExtra("URL"));
    }

    @Test
    public void aTapWhileTheMainFrameRunsOpensItsScreen() {
        ActivityController<MainFrameActivity> running = Robolectric.buildActivity(MainFrameActivity.class).setup();
        frame = running.get();
        // the manifest's singleTask hands the receiver's intent to the running frame
        running.newIntent(tapped("{\"flag\":\"1\",\"param\":\"{\\\"id\\\":\\\"1002\\\"}\"}"));
        // The running frame starts the detail from the new intent without being rebuilt.
        Intent detail = shadowOf(frame).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), target(detail));
        assertEquals("1002", detail.getStringExtra("VideoId"));
        running.newIntent(tapped("{\"flag\":\"3\",\"param\":\"{\\\"url\\\":\\\"https://video-app.example/weekly\\\"}\"}"));
        assertEquals("https://video-app.example/weekly", shadowOf(frame).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void aNotificationWithoutWhatItsFlagNeedsOpensNoVideoOrPage() {
        Intent noParam = tapped("{\"flag\":\"1\"}");
        assertEquals(MainFrameActivity.class.getName(), target(noParam));
        // Flag 1 without param still opens the frame, but without FLG, so no video is opened.
        assertFalse(noParam.hasExtra("FLG"));
        // Flag 3 without a URL starts nothing at all.
        assertNull(tapped("{\"flag\":\"3\"}"));
        // A notification with no extra starts nothing.
        assertNull(tapped(null));
        // An extra without a flag falls back to the main frame.
        assertEquals(MainFrameActivity.class.getName(), target(tapped("{\"name\":\"x\"}")));
    }
}
