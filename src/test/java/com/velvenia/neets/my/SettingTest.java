/*
 * Checks SettingActivity under Robolectric against the test Server. The push switch starts on when
 * it has never been set; a change is sent to the server and stored under SwitchSelect only when
 * the server accepts it. The clear-cache row empties the app cache directory and shows the new
 * size. pushSwitch finds the switch by id.
 */
package com.velvenia.neets.my;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.account.SignIn;
import com.velvenia.neets.activity.my.SettingActivity;
import com.velvenia.neets.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Server.start();
    }

    private static SwitchButton pushSwitch(SettingActivity setting) {
        return (SwitchButton) setting.findViewById(R.id.switch_button);
    }

    @Test
    public void pushSwitchIsSentAndRemembered() throws Exception {
        // A fresh phone gives a new signed-in user, so the server accepts the switch change.
        SignIn.byPhone(Server.newPhone());
        Intent intent = SignIn.tap(R.id.settingLayout, SettingActivity.class);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // never switched: on
        assertTrue(pushSwitch(setting).isChecked());

        // toggle(false) flips the switch without animation and sends the change to the server.
        pushSwitch(setting).toggle(false);
        // The toast appears only after the server answers, so waiting for it puts the stored check
        // after that answer.
        Server.await(() -> "已关闭推送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPUtils.readBoolean(app, "SwitchSelect"));

        // A second screen built fresh must read the stored value rather than the first screen's
        // state.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(pushSwitch(again).isChecked());
        pushSwitch(again).toggle(false);
        Server.await(() -> "已开启推送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SPUtils.readBoolean(app, "SwitchSelect"));
    }

    @Test
    public void refusedSwitchGoesBackAndIsNotStored() throws Exception {
        // Logging out on the server makes the next switch request be refused.
        Server.api("user/logout");
        // Stored as false, so the switch starts off and the toggle turns it on.
        SPUtils.saveBoolean(app, "SwitchSelect", false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton push = pushSwitch(setting);

        push.toggle(false);
        // The switch flips at once, before any answer arrives.
        assertTrue(push.isChecked());
        // the server refuses (no user signed in): the switch slides back
        Server.await(() -> {
            // The slide back is animated, so the main looper clock is advanced inside each poll.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return !push.isChecked();
        });
        // The refused value is not stored, so the earlier false remains.
        assertFalse(SPUtils.readBoolean(app, "SwitchSelect"));
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsTheNewSize() throws Exception {
        File dir = new File(app.getCacheDir(), "images");
        dir.mkdirs();
        // The cache holds 1536 + 1024 = 2560 bytes, counting the file in the subdirectory, which
        // is 2.5 KB and is shown with two decimals as 2.50KB.
        Files.write(new File(dir, "a.jpg").toPath(), new byte[1536]);
        Files.write(new File(app.getCacheDir(), "b.tmp").toPath(), new byte[1024]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) setting.findViewById(R.id.tv_cache_size);
        assertEquals("2.50KB", size.getText().toString());

        // Clears both the file in the subdirectory and the top-level file.
        setting.findViewById(R.id.relative_layout_clear_chace).performClick();

        // The size text refreshes at once to 0B.
        assertEquals("0B", size.getText().toString());
        // The subdirectory is deleted as well, leaving the cache directory itself empty.
        assertEquals(0, app.getCacheDir().list().length);
    }
}
