package com.velvenia.neets.detail;

import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.Server;
import com.velvenia.neets.activity.detail.VideoDetailActivity;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the detail tests: a fresh signed-in user, the detail screen, the server's view of things. */
final class DetailFlow {
    private static int users;

    /** Signs in a new WeChat user on the server and in the app (SP "user"). */
    static void login() throws Exception {
        User user = Server.data("wx/applogin?code=detail-" + System.nanoTime() + "-" + users++).toJavaObject(User.class);
        SPUtils.setObject(RuntimeEnvironment.getApplication(), "user", user);
    }

    /** The newest footprint the server stored for the current user, null while there is none. */
    static JSONObject lastFootprint() throws Exception {
        JSONArray list = Server.data("footprint-logs/list?pageNo=1&pageSize=1").getJSONArray("list");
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
        Server.await(() -> name.equals(Server.text(a, com.velvenia.neets.R.id.video_info_title)));
        return a;
    }

    private DetailFlow() {
    }
}
