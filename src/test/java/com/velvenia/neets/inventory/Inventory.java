package com.velvenia.neets.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.Server;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, direct calls to the stand-in server and look-ups for the inventory tests. */
public final class Inventory {
    private static int next;

    /** Logs a new user (unused phone) in with an SMS code and stores it as LoginActivity does. */
    static User signIn() throws Exception {
        String phone = String.format("1359%07d", (System.nanoTime() / 1000 + ++next) % 10000000);
        api("users/smses/login?phone=" + phone, null);
        String code = Server.start().lastCode(phone);
        User user = JSON.parseObject(api("register/app-register?phone=" + phone + "&code=" + code, "").getString("data"), User.class);
        user.setLogin(true);
        SPUtils.setObject(RuntimeEnvironment.getApplication(), "user", user);
        return user;
    }

    /** GET path (json null) or POST json to the server as the signed-in user; answers the envelope. */
    static JSONObject api(String path, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Server.start().url() + "/api/" + path).openConnection();
        if (json != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** The parsed data of a GET answer. */
    static JSONObject data(String path) throws Exception {
        return JSON.parseObject(api(path, null).getString("data"));
    }

    /** A new drama list of the signed-in user holding these videos; answers its id. */
    static String newList(String title, String... videoIds) throws Exception {
        String id = JSON.parseObject(api("col-videos/create", "{\"title\":\"" + title + "\"}").getString("data")).getString("id");
        for (String videoId : videoIds) {
            api("col-videos/add-item", "{\"colId\":\"" + id + "\",\"videoId\":\"" + videoId + "\"}");
        }
        return id;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void clickInPopup(int id) {
        popup().getContentView().findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity started by activity, checked to be of class type. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void awaitToast(String text) throws Exception {
        Server.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The shown row of the list whose view titleId shows title, or null. */
    static View row(RecyclerView list, int titleId, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(titleId);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Number of shown rows of the list that have a titleId view. */
    static int rows(RecyclerView list, int titleId) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            n += list.getChildAt(i).findViewById(titleId) != null ? 1 : 0;
        }
        return n;
    }

    /** Clicks the more button of the row titled title, then the item in the popup it shows. */
    static void rowAction(RecyclerView list, int titleId, int moreId, String title, int itemId) {
        row(list, titleId, title).findViewById(moreId).performClick();
        clickInPopup(itemId);
    }

    static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Records the EventBus events posted while it is registered. */
    public static final class Events {
        private final List<Object> got = new ArrayList<>();

        Events() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(Object event) {
            got.add(event);
        }

        int count(Class<?> type) {
            int n = 0;
            for (Object event : got) {
                n += type.isInstance(event) ? 1 : 0;
            }
            return n;
        }

        void stop() {
            EventBus.getDefault().unregister(this);
        }
    }
}
