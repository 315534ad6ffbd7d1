package com.velvenia.neets;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.model.User;
import com.velvenia.neets.server.StubServer;
import com.velvenia.neets.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once and points every request of the app at it; runs the main looper until an
 * asynchronous answer has arrived. Also the steps all tests share: direct calls to the server, a signed-in user,
 * the next screen, texts, rows and fragments.
 */
public final class Server {
    private static StubServer server;
    private static int phones;

    public static StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("neets.server", "http://127.0.0.1:" + server.port());
        }
        return server;
    }

    /** Idles the main looper until done returns true (at most about 10 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Lets pending requests finish and their callbacks run. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** GET /api/{path} (json null) or POST json there; answers the envelope. */
    public static JSONObject api(String path, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(start().url() + "/api/" + path).openConnection();
        if (json != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JSON.parseObject(s.hasNext() ? s.next() : "");
        }
    }

    public static JSONObject api(String path) throws Exception {
        return api(path, null);
    }

    /** The parsed data of GET /api/{path}. */
    public static JSONObject data(String path) throws Exception {
        return JSON.parseObject(api(path).getString("data"));
    }

    /** A phone number no other test has used in this JVM. */
    public static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Logs phone in on the server with a new SMS code (SMS code, app-register); answers the user's data. */
    public static JSONObject login(String phone) throws Exception {
        api("users/smses/login?phone=" + phone);
        return data("register/app-register?phone=" + phone + "&code=" + start().lastCode(phone));
    }

    /** A new phone user, signed in on the server and stored as the app's "user" the way LoginActivity does. */
    public static User signIn() throws Exception {
        User user = login(newPhone()).toJavaObject(User.class);
        user.setLogin(true);
        SPUtils.setObject(RuntimeEnvironment.getApplication(), "user", user);
        return user;
    }

    /** The screen started last; fails unless it is of the given class. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of view id in the rows on screen, top to bottom, after the list has laid out its latest change. */
    public static List<String> texts(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row whose view id shows text, after the list has laid out its latest change; null if none. */
    public static View row(RecyclerView list, int id, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Drops the activity's fragments (the tabs) from the shared EventBus: they stay on it after it is gone. */
    public static void unregister(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (EventBus.getDefault().isRegistered(f)) {
                EventBus.getDefault().unregister(f);
            }
        }
    }
}
