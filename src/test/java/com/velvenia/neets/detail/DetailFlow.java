package com.velvenia.neets.detail;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the detail tests: a fresh signed-in user, the detail screen, the server's view of things. */
final class DetailFlow {
    private static int users;

    /** Signs in a new WeChat user on the server and in the app (SP "user"). */
    static void login() throws Exception {
        User user = JSON.parseObject(data("wx/applogin?code=t3-" + System.nanoTime() + "-" + users++), User.class);
        SPUtils.setObject(RuntimeEnvironment.getApplication(), "user", user);
    }

    /** The data text of a GET on the stand-in server. */
    static String data(String path) throws Exception {
        try (InputStream in = new URL(Server.start().url() + "/api/" + path).openStream()) {
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return JSON.parseObject(body).getString("data");
        }
    }

    /** The newest footprint the server stored for the current user, null while there is none. */
    static JSONObject lastFootprint() throws Exception {
        JSONArray list = JSON.parseObject(data("footprint-logs/list?pageNo=1&pageSize=1")).getJSONArray("list");
        return list.isEmpty() ? null : list.getJSONObject(0);
    }

    /** The title of the given step of the newest footprint, null while there is none. */
    static String lastFootprintStep(int step) throws Exception {
        JSONObject last = lastFootprint();
        return last == null ? null : last.getJSONArray("details").getJSONObject(step).getString("title");
    }

    /** The detail screen as a category row opens it, once the video has arrived. */
    static VideoDetailActivity openDetail(String id, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)
                .putExtra("VideoId", id).putExtra("VideoName", name);
        final VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        Server.await(() -> name.equals(text(a, com.velvenia.neets.R.id.video_info_title)));
        return a;
    }

    /** The next screen the activity opened, checked to be of the given class. */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private DetailFlow() {
    }
}
