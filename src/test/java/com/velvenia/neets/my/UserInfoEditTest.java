/*
 * Checks editing the signed-in user's nickname and sign under Robolectric. Each edit test signs a
 * fresh phone in through SignIn, opens the detail screen with the cached user, taps a row, and
 * builds the edit screen from the intent that tap started. submit types the text and clicks
 * finish, and Server.await polls until the asynchronous save ends. The tests then check the cached
 * user, the detail screen's text, the server's stored record read through Server.login, and the
 * success events that Events counts on the shared EventBus. The detail screen is kept in a field
 * so release can unregister it after each test.
 */
package com.velvenia.neets.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.account.SignIn;
import com.velvenia.neets.activity.my.UserInfoDetailActivity;
import com.velvenia.neets.activity.my.UserInfoEditActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.UserInfoEditSuccessEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditTest {

    @Before
    public void start() {
        // Each test starts the test server afresh, before it signs in or builds any screen.
        Server.start();
    }

    public static class Events {
        int edits;

        @Subscribe
        public void onEdit(UserInfoEditSuccessEvent event) {
            // A failed edit event adds 0, so edits counts only successful saves; two successes
            // would give 2.
            edits += event.isSuccess() ? 1 : 0;
        }
    }

    private UserInfoDetailActivity detail;

    @After
    public void release() {
        // the detail screen stays registered on the shared EventBus
        if (detail != null && EventBus.getDefault().isRegistered(detail)) {
            // EventBus.getDefault() is one instance for the whole process, so a screen left
            // registered would keep receiving events that later tests post.
            EventBus.getDefault().unregister(detail);
        }
    }

    /** Opens the detail screen as the My tab does (with the cached user) and taps the nickname or sign row. */
    private UserInfoEditActivity openEdit(int rowId, String tag) {
        // SignIn.cachedUser is read here, so a test must sign in through SignIn.byPhone before it
        // calls openEdit.
        Intent toDetail = new Intent().putExtra("user", SignIn.cachedUser());
        detail = Robolectric.buildActivity(UserInfoDetailActivity.class, toDetail).setup().get();
        detail.findViewById(rowId).performClick();
        // The tap must have started UserInfoEditActivity, and its intent must carry the row's tag
        // ("nickname" or "sign"). The edit screen reads its mode from that extra.
        Intent toEdit = Server.started(detail, UserInfoEditActivity.class);
        assertEquals(tag, toEdit.getStringExtra("tag"));
        // The edit screen is built from the very intent the detail screen started, so it gets the
        // same extras the app passes.
        return Robolectric.buildActivity(UserInfoEditActivity.class, toEdit).setup().get();
    }

    private static void submit(UserInfoEditActivity edit, String text) {
        ((EditText) edit.findViewById(R.id.userInfoEditText)).setText(text);
        // The finish button triggers both the screen's own check and the server request. The
        // caller then waits or settles, because the save completes asynchronously.
        edit.findViewById(R.id.finishBtn).performClick();
    }

    @Test
    public void closedDetailScreenLeavesTheEventBus() {
        // The screen is built without the "user" extra. This test only checks that the full
        // lifecycle down to destroy unregisters the screen from EventBus.
        ActivityController<UserInfoDetailActivity> screen = Robolectric.buildActivity(UserInfoDetailActivity.class).setup();
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen.get()));
    }

    @Test
    public void aCancelledPhotoUploadsNothing() throws Exception {
        SignIn.byPhone(Server.newPhone());
        detail = Robolectric.buildActivity(UserInfoDetailActivity.class, new Intent().putExtra("user", SignIn.cachedUser()))
                .setup().get();
        detail.findViewById(R.id.userLogoLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraLayout).performClick();
        // The camera row starts an activity for a result, and its intent is needed to answer it.
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        // A null data intent with RESULT_CANCELED is the cancelled photo.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // The test passes only if the latest dialog, whichever it is, is not showing after the
        // cancelled result.
        assertFalse("upload progress shown", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nicknameIsStoredCachedAndAnnounced() throws Exception {
        String phone = Server.newPhone();
        User user = SignIn.byPhone(phone);
        UserInfoEditActivity edit = openEdit(R.id.nicknameLayout, "nickname");
        // The edit field is prefilled with the current nickname.
        assertEquals(user.getNickName(), ((EditText) edit.findViewById(R.id.userInfoEditText)).getText().toString());

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // With an 11-character phone, substring(5) keeps 6 digits. Added to the 4-character
            // prefix, that gives a name that is unique for each phone.
            String nickName = "追剧达人" + phone.substring(5); // 10 chars
            submit(edit, nickName);
            // The edit screen finishes only after the server answers, so the checks below must
            // wait for it.
            Server.await(edit::isFinishing);

            assertEquals(1, events.edits);
            assertEquals(nickName, SignIn.cachedUser().getNickName());
            assertEquals(phone, SignIn.cachedUser().getPhone());
            // The detail screen is still open behind the edit screen and must show the new name
            // too.
            assertEquals(nickName, Server.text(detail, R.id.nicknameTextView));
            // The server's stored record, not just the local cache, must hold the new name.
            assertEquals(nickName, Server.login(phone).getString("nickName"));
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this subscriber on
            // the shared bus.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void signOverTwentyIsRefusedAndTwentyIsStored() throws Exception {
        String phone = Server.newPhone();
        SignIn.byPhone(phone);
        UserInfoEditActivity edit = openEdit(R.id.signLayout, "sign");

        // This sign is 21 characters, one over the limit of 20.
        submit(edit, "一二三四五六七八九十一二三四五六七八九十一");
        // Pending work is run first, so a request, had one been sent, would have reached the
        // server before the checks.
        Server.settle();
        assertEquals(edit.getString(R.string.login_userinfo_most_letters), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The fresh user's server-side sign stays empty, which proves the refused text was never
        // sent.
        assertEquals("", Server.login(phone).getString("sign"));

        // Exactly 20 characters is accepted, so the limit is inclusive.
        submit(edit, "一二三四五六七八九十一二三四五六七八九十");
        Server.await(edit::isFinishing);
        assertEquals("一二三四五六七八九十一二三四五六七八九十", SignIn.cachedUser().getSign());
        assertEquals("一二三四五六七八九十一二三四五六七八九十", Server.login(phone).getString("sign"));
    }

    @Test
    public void emptyOrBlankNicknameChangesNothing() throws Exception {
        String phone = Server.newPhone();
        String nickName = SignIn.byPhone(phone).getNickName();
        UserInfoEditActivity edit = openEdit(R.id.nicknameLayout, "nickname");

        submit(edit, "");
        // The empty string is refused by the screen itself, so this toast is already shown without
        // waiting.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // blank passes the screen's check; the server refuses it and its message is shown
        int shown = ShadowToast.shownToastCount();
        submit(edit, "  ");
        // The blank name goes to the server, so the test waits for a new toast by comparing the
        // toast count with the count before the request.
        Server.await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // Neither refusal closes the screen or changes the cached or stored nickname.
        assertFalse(edit.isFinishing());
        assertEquals(nickName, SignIn.cachedUser().getNickName());
        assertEquals(nickName, Server.login(phone).getString("nickName"));
    }
}
