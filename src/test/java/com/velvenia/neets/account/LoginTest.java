/*
 * Robolectric tests of LoginActivity: phone login with an SMS code, WeChat login through
 * WXEntryActivity, and two ways a phone login is refused. The test class subscribes itself to the
 * default EventBus for each test and keeps every LoginSuccessEvent in events, so a test can count
 * what a login posted. A successful login is expected to store the user under "user" through
 * SPUtils, post exactly one event and finish the screen; a refused one leaves no stored user,
 * posts nothing and keeps the screen open.
 */
package com.velvenia.neets.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.LoginSuccessEvent;
import com.velvenia.neets.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Filled by onLoginSuccess; a new test instance starts with it empty.
     */
    private final List<LoginSuccessEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        Server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the shared default EventBus would keep delivering later tests' events to
        // this instance.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        events.add(event);
    }

    @Test
    public void phoneLoginFromMyTabSavesUserAndPostsEvent() throws Exception {
        MainFrameActivity main = SignIn.myTab();
        // With nobody signed in, this row of the "my" tab opens the login screen.
        main.findViewById(R.id.messageLayout).performClick();
        Intent intent = Server.started(main, LoginActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        String phone = Server.newPhone();
        SignIn.enterCode(login, phone);
        login.findViewById(R.id.login_btn).performClick();
        // Finishing is the sign that the login answer has been handled.
        Server.await(login::isFinishing);

        User user = SPUtils.getObject(login, "user", User.class);
        assertTrue(user.isLogin());
        assertEquals(phone, user.getPhone());
        assertEquals(1, events.size());
        assertTrue(events.get(0).isLoginSuccess());
        // The login screen finishes with result code 1 on success.
        assertEquals(1, shadowOf(login).getResultCode());
        // the "my" tab hears the event and shows the new user
        assertEquals(user.getNickName(), ((TextView) main.findViewById(R.id.nickNameTextView)).getText().toString());
    }

    @Test
    public void wxLoginTakesTheCodeFromWXEntryActivity() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No WeChat app is installed under Robolectric, so the button only shows a toast; the
        // authorization is then played through WXEntryActivity by wxAuthorized.
        login.findViewById(R.id.login_wx).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        String code = SignIn.newWxCode();
        SignIn.wxAuthorized(code);
        Server.await(login::isFinishing);

        User user = SPUtils.getObject(login, "user", User.class);
        assertTrue(user.isLogin());
        // The stored WeChat id is the authorization code prefixed with "wx-".
        assertEquals("wx-" + code, user.getWxId());
        assertEquals(1, events.size());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = Server.newPhone();
        SignIn.enterCode(login, phone);
        // Picks a code that surely differs from the one just issued: "222222" if the issued code
        // is "111111", else "111111".
        String wrong = "111111".equals(Server.start().lastCode(phone)) ? "222222" : "111111";
        ((EditText) login.findViewById(R.id.login_code)).setText(wrong);
        login.findViewById(R.id.login_btn).performClick();
        Server.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        // A refused login stores no user.
        assertNull(SPUtils.getObject(login, "user", User.class));
        assertTrue(events.isEmpty());
    }

    @Test
    public void missingCodeIsRefusedBeforeSending() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = Server.newPhone();
        SignIn.enterCode(login, phone);
        ((EditText) login.findViewById(R.id.login_code)).setText("");
        login.findViewById(R.id.login_btn).performClick();
        // The toast is shown at once, before any request is sent.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        Server.settle();

        assertFalse(login.isFinishing());
        // the issued code was not used up by a request
        assertTrue(Server.start().lastCode(phone) != null);
    }
}
