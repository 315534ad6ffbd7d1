package com.velvenia.neets.category;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvenia.neets.Server;
import com.velvenia.neets.model.User;
import com.velvenia.neets.util.SPUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Signs a new user in at the stand-in server the way the login screen does, and reads the server's state. */
final class Accounts {
    private static int next = (int) (System.nanoTime() % 10000000);

    /** A new phone user, signed in at the server and stored as the app's "user". */
    static User signIn(Context context) throws Exception {
        String phone = "139" + String.format("%08d", next++);
        call("users/smses/login?phone=" + phone);
        String code = Server.start().lastCode(phone);
        User user = JSON.parseObject(call("register/app-register?phone=" + phone + "&code=" + code).getString("data"), User.class);
        user.setLogin(true);
        SPUtils.setObject(context, "user", user);
        return user;
    }

    /** The envelope of GET /api/{path}. */
    static JSONObject call(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Server.start().url() + "/api/" + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JSON.parseObject(s.hasNext() ? s.next() : "");
        }
    }

    /** The data of GET /api/{path}, parsed. */
    static JSONObject data(String path) throws Exception {
        return JSON.parseObject(call(path).getString("data"));
    }
}
