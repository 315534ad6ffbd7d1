package com.velvenia.neets.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.R;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Opens the rows of the "My" tab the way the app does, signs in through the login screen, reads the server. */
final class MyTab {
    private static final Random RANDOM = new Random();

    /** Starts the main frame, switches to the My tab, taps the row and returns the intent the tap started. */
    static Intent tap(int rowId) {
        MainFrameActivity main = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        main.findViewById(R.id.activity_main_my).performClick();
        shadowOf(getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the main frame started by itself
        }
        main.findViewById(rowId).performClick();
        // the tabs stay registered on the shared EventBus: drop them
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (EventBus.getDefault().isRegistered(f)) {
                EventBus.getDefault().unregister(f);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    static String newPhone() {
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** Signs in with phone and SMS code; with a WeChat code, first logs in through WeChat and then binds the phone. */
    static User signIn(String phone, String wxCode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        if (wxCode != null) {
            LoginActivity wx = Robolectric.buildActivity(LoginActivity.class).setup().get();
            wx.GetListener(wxCode);
            Server.await(wx::isFinishing);
            intent.putExtra("FLG", "1");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.login_get_code).performClick();
        Server.await(() -> Server.start().lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(Server.start().lastCode(phone));
        login.findViewById(R.id.login_btn).performClick();
        Server.await(login::isFinishing);
        return cachedUser();
    }

    static User cachedUser() {
        return SPUtils.getObject(RuntimeEnvironment.getApplication(), "user", User.class);
    }

    /** The user as the server keeps it, read by logging in again with a new SMS code. */
    static JSONObject serverUser(String phone) throws Exception {
        api("users/smses/login?phone=" + phone);
        return JSON.parseObject(api("register/app-register?phone=" + phone + "&code=" + Server.start().lastCode(phone))
                .getString("data"));
    }

    /** GET on the stand-in server's API; answers the envelope. */
    static JSONObject api(String pathAndQuery) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Server.start().url() + "/api/" + pathAndQuery).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
