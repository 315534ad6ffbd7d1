/*
 * Drives MainFrameActivity under Robolectric against the test Server, which every test starts in
 * setUp. The tests cover tab switching, EventBus cleanup after the frame is destroyed, the
 * two-press back exit, the audit flag stored through SPUtils, and the version check that caches
 * update info, starts UpgradeService and hands the finished package to the installer. Each test
 * keeps its frame in the activity field so that tearDown can pass it to Session.release, which
 * settles requests still in flight and unregisters the frame's tab fragments from the shared
 * EventBus. Answers that arrive in the background are waited for with Server.await on a condition.
 */
package com.velvenia.neets.main;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velvenia.neets.BuildConfig;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.Discovery.DiscoveryFragment;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.detail.CategoryFragment;
import com.velvenia.neets.activity.inventory.InventoryFragment;
import com.velvenia.neets.activity.my.MyFragment;
import com.velvenia.neets.model.UpdateBean;
import com.velvenia.neets.module.my.AboutActivity;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.views.upgrade.UpgradeService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main frame: tabs, back to exit, audit state, upgrade check and download. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test when it builds a frame; it stays null if a test fails before that, which
     * Session.release accepts.
     */
    private MainFrameActivity activity;

    @Before
    public void setUp() {
        // Must run before any frame is built, because the frame sends its audit and version
        // requests as soon as it is set up, and the tests wait on their results right after open.
        Server.start();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so pending answers land here and the tab fragments leave
        // the bus before the next test builds a new frame.
        Session.release(activity);
    }

    private void open(Intent intent) {
        // setup() drives create, start, resume and visible, so the frame is laid out and its tabs
        // are clickable when open returns.
        activity = Robolectric.buildActivity(MainFrameActivity.class, intent).setup().get();
    }

    /** The one tab fragment shown, after tapping a tab (which must then be the selected one). */
    private Fragment tap(int tab) {
        activity.findViewById(tab).performClick();
        // The tab view itself must take the selected state before its fragment is looked up.
        assertTrue(activity.findViewById(tab).isSelected());
        Fragment shown = null;
        // Tab fragments share one container and are switched by hiding them, so the shown tab is
        // the single fragment in activity_main_container that is not hidden; a second match means
        // an old tab was left visible.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.activity_main_container && !f.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        // Null if no tab fragment is visible, in which case the callers' instanceof checks fail.
        return shown;
    }

    @Test
    public void tabsSwitchTheirFragments() {
        open(new Intent(app, MainFrameActivity.class));
        Fragment discovery = tap(R.id.activity_main_discovery);
        assertTrue(discovery instanceof DiscoveryFragment);
        // The label is read from the tab's tab_menu_text child.
        assertEquals("发现", Server.text(activity.findViewById(R.id.activity_main_discovery), R.id.tab_menu_text));
        assertTrue(tap(R.id.activity_main_category) instanceof CategoryFragment);
        // Selecting a tab must clear the selected state of the previous one.
        assertFalse(activity.findViewById(R.id.activity_main_discovery).isSelected());
        assertTrue(tap(R.id.activity_main_inventory) instanceof InventoryFragment);
        assertTrue(tap(R.id.activity_main_my) instanceof MyFragment);
        assertFalse(activity.findViewById(R.id.activity_main_inventory).isSelected());
        // Returning to the first tab must reuse its fragment instance rather than add a new one.
        assertSame(discovery, tap(R.id.activity_main_discovery));
    }

    @Test
    public void closedFrameLeavesNoTabOnTheEventBus() {
        // Built through the controller instead of open, so the test can drive pause, stop and
        // destroy itself.
        ActivityController<MainFrameActivity> frame = Robolectric.buildActivity(MainFrameActivity.class).setup();
        activity = frame.get();
        // Each tab is tapped so that its fragment exists before the frame goes away.
        Fragment[] tabs = {tap(R.id.activity_main_discovery), tap(R.id.activity_main_category), tap(R.id.activity_main_my)};
        frame.pause().stop().destroy();
        for (Fragment tab : tabs) {
            // The fragment's toString names the tab that is still registered in the failure
            // message.
            assertFalse(tab.toString(), EventBus.getDefault().isRegistered(tab));
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        open(new Intent(app, MainFrameActivity.class));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the warning toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(2100);   // the frame reads the wall clock
        // More than two seconds have passed, so the earlier press no longer counts and this one
        // opens a new window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse("a press after two seconds only warns again", activity.isFinishing());
        // This press falls within the new two-second window, so it finishes the frame.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void auditStateIsAskedWithTheManifestChannelAndStored() throws Exception {
        // Starting from false means that reading true below proves the frame wrote the flag.
        SPUtils.saveBoolean(app, "AuditState", false);
        open(new Intent(app, MainFrameActivity.class));
        // The audit request carries the channel from the manifest's UMENG_CHANNEL metadata.
        assertEquals("kuan", MainFrameActivity.getAppMetaData(activity, "UMENG_CHANNEL"));
        // the seed has another version under review: the full detail screens are open
        Server.await(() -> SPUtils.readBoolean(app, "AuditState"));
        // Releases the first frame so its pending answers land before the server state changes.
        Session.release(activity);
        // Marks the running build's own version as under review, and the frame must then store
        // false.
        Server.start().underReview(BuildConfig.VERSION_NAME, true);
        try {
            open(new Intent(app, MainFrameActivity.class));
            Server.await(() -> !SPUtils.readBoolean(app, "AuditState"));
        } finally {
            // Runs in finally, so later tests see the version as not under review even if the
            // await times out.
            Server.start().underReview(BuildConfig.VERSION_NAME, false);
        }
    }

    @Test
    public void aNewerVersionIsCachedForAboutAndDownloaded() throws Exception {
        open(new Intent(app, MainFrameActivity.class));
        // The update info is written in the background, so the test waits for it before reading.
        Server.await(() -> SPUtils.getObject(app, "updateInfo", UpdateBean.class) != null);
        UpdateBean info = SPUtils.getObject(app, "updateInfo", UpdateBean.class);
        assertTrue(info.isUpdateFlag());
        // A separately built About screen reads the cached info and shows the newer version name.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.1.0", Server.text(about.getWindow().getDecorView(), R.id.tv_version_name));

        // The frame started the download service itself, but Robolectric only records started
        // services, so the intent is replayed into a real service instance.
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(UpgradeService.class.getName(), start.getComponent().getClassName());
        UpgradeService service = Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 101 is the id the service posts its progress notification under.
        assertNotNull("progress notification", shadowOf(nm).getNotification(101));
        // The service stops itself once the download has ended.
        Server.await(() -> shadowOf(service).isStoppedBySelf());
        // The file is saved as neets/neets_<version>.apk under external storage, here
        // neets_1.1.0.apk for version 1.1.0.
        File apk = new File(Environment.getExternalStorageDirectory(), "neets/neets_1.1.0.apk");
        assertEquals("stand-in package neets-1.1.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // After saving, the installer is launched with the package MIME type and a file URI
        // pointing at the saved file.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void downloadProgressInACommaLocaleGoesOn() throws Exception {
        // Saved so that the finally block can restore it for the other tests.
        Locale locale = Locale.getDefault();
        // In the German locale decimals are formatted with a comma; the service must still run to
        // its own stop.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The URL is taken from the server's latest-version data rather than written into the
            // test.
            String url = Server.data("app-version/latest").getJSONObject("latest").getString("downloadUrl");
            // file_name and downurl are the extras the service reads; a separate file name keeps
            // this download apart from neets_1.1.0.apk.
            Intent start = new Intent(app, UpgradeService.class).putExtra("file_name", "neets_de.apk").putExtra("downurl", url);
            UpgradeService service = Robolectric.buildService(UpgradeService.class, start).create().startCommand(0, 1).get();
            Server.await(() -> shadowOf(service).isStoppedBySelf());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
