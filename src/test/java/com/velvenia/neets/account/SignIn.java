package com.velvenia.neets.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Signs users in through the app's own LoginActivity and opens the "my" tab's rows, for the account and my tests. */
public final class SignIn {
    /** A WeChat authorization code no other test has used in this JVM. */
    static String newWxCode() {
        return "code-" + System.nanoTime();
    }

    /**
     * Asks for an SMS code for phone and types phone and the issued code into the login screen, once the screen has
     * had the answer (so that its toast can't come after those of the next steps).
     */
    static void enterCode(Activity login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.login_get_code).performClick();
        Server.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.login_code)).setText(Server.start().lastCode(phone));
    }

    /** Logs in with phone and SMS code (or binds the phone when intent carries FLG "1"); returns the stored user. */
    static User byPhone(String phone, Intent intent) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        enterCode(login, phone);
        login.findViewById(R.id.login_btn).performClick();
        Server.await(login::isFinishing);
        return SPUtils.getObject(login, "user", User.class);
    }

    public static User byPhone(String phone) throws Exception {
        return byPhone(phone, null);
    }

    /** WeChat hands the authorization code to WXEntryActivity, which passes it to the open login screen. */
    static void wxAuthorized(String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
    }

    static User byWx(String code) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        wxAuthorized(code);
        Server.await(login::isFinishing);
        return SPUtils.getObject(login, "user", User.class);
    }

    /** The main frame with the "my" tab shown. */
    static MainFrameActivity myTab() {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        main.findViewById(R.id.activity_main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the row of the "my" tab and returns the screen the tap started, checked to be of class expected. */
    public static Intent tap(int rowId, Class<?> expected) {
        MainFrameActivity main = myTab();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the main frame started by itself
        }
        main.findViewById(rowId).performClick();
        // the tabs stay registered on the shared EventBus: drop them
        Server.unregister(main);
        return Server.started(main, expected);
    }

    public static User cachedUser() {
        return SPUtils.getObject(RuntimeEnvironment.getApplication(), "user", User.class);
    }

    private SignIn() {
    }
}
