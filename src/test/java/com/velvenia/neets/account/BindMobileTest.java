/*
 * Robolectric tests of the phone-binding flow. WeChat and phone users reach BindMobileActivity
 * from the my tab, then drive LoginActivity or BindMobileInputMobileActivity, which is started for
 * a result. The screen's texts are checked after the result is handed back by hand. The stored
 * "user" in SPUtils carries state between screens, and the shared stub server keeps the accounts.
 * Every test uses new phone numbers and WeChat codes, so accounts never clash within one JVM.
 */
package com.velvenia.neets.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.my.BindMobileActivity;
import com.velvenia.neets.activity.my.BindMobileInputMobileActivity;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.velvenia.neets.Server.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric, so activities are built and driven in the JVM without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

    @Before
    public void setUp() {
        // Server.start creates the server only on its first call, so every test here shares one
        // instance.
        Server.start();
    }

    /** Opens the phone row of the "my" tab and builds the screen it starts. */
    private static BindMobileActivity openFromMyTab() {
        // setup() runs the activity up to resume, so its texts are filled in before the test reads
        // them.
        return Robolectric.buildActivity(BindMobileActivity.class, SignIn.tap(R.id.mobileLayout, BindMobileActivity.class)).setup().get();
    }

    private static String starred(String phone) {
        // Needs an 11-digit number. Example: 13900000001 gives 139 + **** + 0001 = 139****0001.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    @Test
    public void wxUserBindsAPhoneThroughLogin() throws Exception {
        // A WeChat sign-in has no phone number, so the screen offers binding.
        SignIn.byWx(SignIn.newWxCode());
        BindMobileActivity screen = openFromMyTab();
        assertEquals("还没有绑定手机号", text(screen, R.id.mobileTextView));
        assertEquals("绑定手机号", text(screen, R.id.bindMobileBtn));

        screen.findViewById(R.id.bindMobileBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        // FLG "1" marks this login as a binding step, and in that mode the WeChat login button is
        // gone.
        assertEquals("1", started.intent.getStringExtra("FLG"));
        String phone = Server.newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        assertEquals(View.GONE, login.findViewById(R.id.login_wx).getVisibility());
        SignIn.enterCode(login, phone);
        login.findViewById(R.id.login_btn).performClick();
        // Login finishes itself only after the server's answer has arrived and its callback has
        // run.
        Server.await(login::isFinishing);
        User user = SPUtils.getObject(screen, "user", User.class);
        assertEquals(phone, user.getPhone());
        // The stored user now has both the new phone and a WeChat id, so the phone was added to
        // the WeChat account and did not replace it.
        assertTrue(user.getWxId().startsWith("wx-"));

        // Robolectric does not pass results back on its own, so the login's result code goes to
        // the screen here, with no data.
        shadowOf(screen).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
        assertEquals("已绑定手机号：" + starred(phone), text(screen, R.id.mobileTextView));
        assertEquals("解绑手机号", text(screen, R.id.bindMobileBtn));
    }

    @Test
    public void backingOutOfBindingKeepsTheNoNumberState() throws Exception {
        SignIn.byWx(SignIn.newWxCode());
        BindMobileActivity screen = openFromMyTab();
        screen.findViewById(R.id.bindMobileBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // The back arrow finishes the login without signing in.
        login.findViewById(R.id.image_back).performClick();
        assertTrue(login.isFinishing());

        shadowOf(screen).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
        // The cancelled result leaves the screen in its unbound state.
        assertEquals("还没有绑定手机号", text(screen, R.id.mobileTextView));
        assertEquals("绑定手机号", text(screen, R.id.bindMobileBtn));
    }

    @Test
    public void boundPhoneIsUnbound() throws Exception {
        String wxCode = SignIn.newWxCode();
        SignIn.byWx(wxCode);
        String phone = Server.newPhone();
        Intent bind = new Intent().putExtra("FLG", "1");
        // Binding the number to the WeChat user signed in just before, the same way the binding
        // login does.
        SignIn.byPhone(phone, bind);
        BindMobileActivity screen = openFromMyTab();
        assertEquals("已绑定手机号：" + starred(phone), text(screen, R.id.mobileTextView));

        screen.findViewById(R.id.bindMobileBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // With a number bound, the button opens the number input screen instead of login.
        assertEquals(BindMobileInputMobileActivity.class.getName(), started.intent.getComponent().getClassName());
        BindMobileInputMobileActivity input = Robolectric.buildActivity(BindMobileInputMobileActivity.class, started.intent)
                .setup().get();
        EditText mobile = input.findViewById(R.id.mobile_EditText);
        View next = input.findViewById(R.id.next_StepBtn);
        mobile.setText(phone.substring(0, 10));
        // 10 digits keep Next disabled; the full 11 enable it.
        assertFalse(next.isEnabled());
        mobile.setText(phone);
        assertTrue(next.isEnabled());
        next.performClick();
        Server.await(input::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // After unbinding, the stored user's phone is an empty string, not null.
        assertEquals("", SPUtils.getObject(screen, "user", User.class).getPhone());
        // the WeChat account is the same user: the server no longer has its phone
        assertEquals("", Server.data("wx/applogin?code=" + wxCode).getString("phone"));

        // The unbinding result brings the screen back to its unbound texts.
        shadowOf(screen).receiveResult(started.intent, shadowOf(input).getResultCode(), null);
        assertEquals("还没有绑定手机号", text(screen, R.id.mobileTextView));
        assertEquals("绑定手机号", text(screen, R.id.bindMobileBtn));
    }

    @Test
    public void backingOutOfUnbindingWithNoStoredUserChangesNothing() throws Exception {
        // With no stored user, the screen gets its state only from the isBindMobile and mobile
        // extras.
        SPUtils.remove(RuntimeEnvironment.getApplication(), "user");
        String phone = Server.newPhone();
        Intent bound = new Intent().putExtra("isBindMobile", true).putExtra("mobile", phone);
        BindMobileActivity screen = Robolectric.buildActivity(BindMobileActivity.class, bound).setup().get();
        screen.findViewById(R.id.bindMobileBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        BindMobileInputMobileActivity input = Robolectric.buildActivity(BindMobileInputMobileActivity.class, started.intent)
                .setup().get();
        // Back without submitting, so no request is made.
        input.onBackPressed();
        shadowOf(screen).receiveResult(started.intent, shadowOf(input).getResultCode(), null);
        // The number from the extras is still shown.
        assertEquals("已绑定手机号：" + starred(phone), text(screen, R.id.mobileTextView));
    }

    @Test
    public void phoneUserSeesTheNumberWithoutAButton() throws Exception {
        String phone = Server.newPhone();
        SignIn.byPhone(phone);
        BindMobileActivity screen = openFromMyTab();
        assertEquals("当前登录手机号：" + starred(phone), text(screen, R.id.mobileTextView));
        // A user who signed in by phone sees the login number and no bind or unbind button.
        assertEquals(View.GONE, screen.findViewById(R.id.bindMobileBtn).getVisibility());
    }

    @Test
    public void unbindingAnotherNumberIsRefused() throws Exception {
        SignIn.byWx(SignIn.newWxCode());
        String phone = Server.newPhone();
        SignIn.byPhone(phone, new Intent().putExtra("FLG", "1"));
        // FLG "0" opens the input screen in unbind mode directly; the number then entered is a
        // different new one.
        Intent intent = new Intent().putExtra("FLG", "0");
        BindMobileInputMobileActivity input = Robolectric.buildActivity(BindMobileInputMobileActivity.class, intent)
                .setup().get();
        ((EditText) input.findViewById(R.id.mobile_EditText)).setText(Server.newPhone());
        input.findViewById(R.id.next_StepBtn).performClick();
        // Waits for the server's refusal to come back as a toast.
        Server.await(() -> "手机号与绑定的手机号不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(input.isFinishing());
        // The input screen stays open, and the stored user keeps the bound number.
        assertEquals(phone, SPUtils.getObject(input, "user", User.class).getPhone());
    }
}
