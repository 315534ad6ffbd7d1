package com.velvenia.neets.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvenia.neets.Server;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the main frame's tests. */
final class Session {
    private static final Random RANDOM = new Random();

    /** Signs a new phone in on the server (SMS code, app-register) and stores the user as LoginActivity does. */
    static User signIn(Context context) throws Exception {
        String phone = "139" + String.format("%08d", RANDOM.nextInt(100000000));
        User user = JSON.parseObject(data(login(phone)), User.class);
        user.setLogin(true);
        SPUtils.setObject(context, "user", user);
        return user;
    }

    static String login(String phone) throws Exception {
        call("users/smses/login?phone=" + phone);
        return call("register/app-register?phone=" + phone + "&code=" + Server.start().lastCode(phone));
    }

    /** GET on the stand-in server's API: the body. */
    static String call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(Server.start().url() + "/api/" + pathAndQuery).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    static String data(String answer) {
        return JSON.parseObject(answer).getString("data");
    }

    /** Like Server.await, but the clock runs on too, so that layout passes and delayed posts happen. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The next screen started from this one, e.g. "activity.my.LoginActivity", or null. */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName().replace("com.velvenia.neets.", "");
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Ends a test: lets requests still on their way answer now (not in the next test), and drops the tabs'
     * fragments, which stay on the shared EventBus after their activity is gone.
     */
    static void release(FragmentActivity activity) throws Exception {
        Server.settle();
        if (activity != null) {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (EventBus.getDefault().isRegistered(f)) {
                    EventBus.getDefault().unregister(f);
                }
            }
        }
    }
}
