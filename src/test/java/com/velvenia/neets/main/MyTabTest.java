/*
 * Drives the "my" tab inside MainFrameActivity, and the UserInfoDetailActivity profile screen,
 * under Robolectric against the test Server started in setUp. openMy builds a frame and switches
 * to the tab. tap clicks a row and names the screen it started through Session.started. profile
 * signs a user in on the server and opens the profile screen for that user. tearDown uses the
 * activity and detail fields to release the frame and to take the profile screen off the shared
 * EventBus, since Session.release only handles the frame.
 */
package com.velvenia.neets.main;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.my.MyFragment;
import com.velvenia.neets.activity.my.UserInfoDetailActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.LoginOutEvent;
import com.velvenia.neets.model.event.LoginSuccessEvent;
import com.velvenia.neets.model.event.UserInfoEditSuccessEvent;
import com.velvenia.neets.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab: the header follows the stored user; each row opens its screen (the login first where it must);
 * the profile screen: avatar upload, id copy, logout (nickname and sign: my.UserInfoEditTest). */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainFrameActivity activity;
    /**
     * Set only by profile and null in the other tests, which is why tearDown checks it.
     */
    private UserInfoDetailActivity detail;
    /**
     * The user signed in by profile, which the profile tests compare against.
     */
    private User user;

    @Before
    public void setUp() {
        Server.start();
    }

    @After
    public void tearDown() throws Exception {
        Session.release(activity);
        if (detail != null) {
            // The profile screen is not one of the frame's fragments, so it is unregistered here
            // separately.
            EventBus.getDefault().unregister(detail);
        }
    }

    private View openMy() {
        activity = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        activity.findViewById(R.id.activity_main_my).performClick();
        // Returns the fragment's root view so that rows and header text can be found in it.
        return Server.fragment(activity, MyFragment.class).getView();
    }

    private String tap(View my, int row) {
        my.findViewById(row).performClick();
        // Reads and consumes the next started activity, so each tap sees only the screen it
        // opened; it returns null if the row started nothing.
        return Session.started(activity);
    }

    @Test
    public void headerFollowsLoginAndProfileEdits() throws Exception {
        View my = openMy();
        User user = Server.signIn();
        // The tab was built before the sign-in, so the header still shows the signed-out state.
        assertNotEquals(user.getNickName(), Server.text(my, R.id.nickNameTextView));
        // Posting LoginSuccessEvent is what makes the tab read the stored user again.
        EventBus.getDefault().post(new LoginSuccessEvent(true));
        assertEquals(user.getNickName(), Server.text(my, R.id.nickNameTextView));
        // The signed-in user has no sign, so the tab shows its default text.
        assertEquals("这个人太懒，什么也没留下~", Server.text(my, R.id.signTextView));

        user.setSign("周五等更新");
        user.setAvter(Server.start().url() + "/files/avatar-new.png");
        // The edit is written to the stored user first, and the event that follows makes the tab
        // reload it.
        SPUtils.setObject(app, "user", user);
        EventBus.getDefault().post(new UserInfoEditSuccessEvent(true));
        assertEquals("周五等更新", Server.text(my, R.id.signTextView));
        // The avatar loads asynchronously, so Session.await advances the main looper clock until
        // the image view holds a bitmap.
        Session.await(() -> ((ImageView) my.findViewById(R.id.userLogoImageView)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void signedInEachRowOpensItsScreen() throws Exception {
        // Signing in before the tab is built means every row acts for a signed-in user.
        User user = Server.signIn();
        View my = openMy();
        my.findViewById(R.id.userInfoLayout).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // The profile screen receives the stored user as a serializable extra; only the id is
        // compared.
        assertEquals(user.getId(), ((User) profile.getSerializableExtra("user")).getId());
        assertEquals("activity.my.Message2Activity", tap(my, R.id.messageLayout));
        assertEquals("activity.my.NewFootPrintActivity", tap(my, R.id.historyRecordLayout));
        my.findViewById(R.id.mobileLayout).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        // The mobile row passes isBindMobile as false along with the user's phone; the default of
        // true makes a missing extra fail.
        assertFalse(bind.getBooleanExtra("isBindMobile", true));
        assertEquals(user.getPhone(), bind.getStringExtra("mobile"));
        assertEquals("activity.my.FeedbackActivity", tap(my, R.id.feedbackLayout));
        assertEquals("activity.my.SettingActivity", tap(my, R.id.settingLayout));
        assertEquals("module.my.AboutActivity", tap(my, R.id.aboutLayout));
    }

    @Test
    public void signedOutRowsAskForTheLoginFirstButFeedbackAndAbout() {
        View my = openMy();
        // Every row that needs an account sends a signed-out user to the login screen instead.
        for (int row : new int[]{R.id.userInfoLayout, R.id.messageLayout, R.id.historyRecordLayout, R.id.mobileLayout, R.id.settingLayout}) {
            assertEquals("activity.my.LoginActivity", tap(my, row));
        }
        // Feedback and About open without a login.
        assertEquals("activity.my.FeedbackActivity", tap(my, R.id.feedbackLayout));
        assertEquals("module.my.AboutActivity", tap(my, R.id.aboutLayout));
    }

    /** The profile screen of a signed-in user, as the user row opens it. */
    private UserInfoDetailActivity profile() throws Exception {
        user = Server.signIn();
        detail = Robolectric.buildActivity(UserInfoDetailActivity.class,
                new Intent(app, UserInfoDetailActivity.class).putExtra("user", user)).setup().get();
        return detail;
    }

    @Test
    public void anAvatarFromTheAlbumIsUploaded() throws Exception {
        profile();
        detail.findViewById(R.id.userLogoLayout).performClick();
        // Tapping the avatar row shows a chooser dialog, and its gallery entry asks the system
        // picker for a photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryLayout).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 80x60 JPEG is written to external storage so that the picked URI points at a real
        // image.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Feeds the picker's result back as if the user had chosen that file.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload runs in the background, and the wait ends on the success toast.
        Session.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        String avatar = SPUtils.getObject(app, "user", User.class).getAvter();
        // The stored user now carries a server URL under /files/avatar-<id>, followed by a query
        // string.
        assertTrue(avatar, avatar.startsWith(Server.start().url() + "/files/avatar-" + user.getId()));
        // The URL is cut at '?' so the request asks for the stored file itself; a 200 with content
        // shows that the upload landed.
        HttpURLConnection stored = (HttpURLConnection) new URL(avatar.substring(0, avatar.indexOf('?'))).openConnection();
        assertEquals(200, stored.getResponseCode());
        assertTrue(stored.getContentLength() > 0);
    }

    @Test
    public void theIdIsCopiedOnALongPress() throws Exception {
        profile();
        // The id is shown in user_id before the long press.
        assertEquals(user.getId(), Server.text(detail.getWindow().getDecorView(), R.id.user_id));
        detail.findViewById(R.id.user_id).performLongClick();
        // The long press puts the id text on the system clipboard.
        assertEquals(user.getId(), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts LoginOutEvents on the bus while it is registered around the logout click.
     */
    public static class LoginOuts {
        int count;

        @Subscribe
        public void on(LoginOutEvent event) {
            // Events whose flag is false are ignored, so count reflects only real logouts.
            count += event.isLoginOut() ? 1 : 0;
        }
    }

    @Test
    public void logoutForgetsTheUserAndGoesBackToTheMainFrame() throws Exception {
        profile();
        LoginOuts outs = new LoginOuts();
        EventBus.getDefault().register(outs);
        try {
            // The event must arrive during the click, because count is read only after
            // unregistering; finally keeps a failing click from leaving the counter on the shared
            // bus.
            detail.findViewById(R.id.logoutBtn).performClick();
        } finally {
            EventBus.getDefault().unregister(outs);
        }
        assertEquals(1, outs.count);
        // Logout removes the stored user.
        assertNull(SPUtils.getObject(app, "user", User.class));
        Intent next = Server.started(detail, MainFrameActivity.class);
        // The frame is started again with exactly these two flags, which clears the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
