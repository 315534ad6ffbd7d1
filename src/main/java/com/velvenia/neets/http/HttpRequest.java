package com.velvenia.neets.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 链式网络请求：HttpRequest.Instance(context).Url(url).addHeader(..).addParam(..).HttpGet(callBack)。
 * 后台线程发送，结果回到主线程。与 HttpTask 一样，设置系统属性 neets.server 后所有请求都发往该服务器，路径不变。
 */
public class HttpRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();

    private HttpRequest() {
    }

    public static HttpRequest Instance(Context context) {
        return new HttpRequest();
    }

    public HttpRequest Url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** GET，参数拼在地址后 */
    public void HttpGet(HttpRequestCallBack callBack) {
        execute(false, callBack);
    }

    /** POST，参数以表单提交 */
    public void HttpPost(HttpRequestCallBack callBack) {
        execute(true, callBack);
    }

    private void execute(final boolean post, final HttpRequestCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    String query = HttpTask.encode(params);
                    String target = HttpTask.redirect(url);
                    if (!post && query.length() > 0) {
                        target += (target.contains("?") ? "&" : "?") + query;
                    }
                    conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod(post ? "POST" : "GET");
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        if (entry.getValue() != null) {
                            conn.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    String text = in == null ? "" : HttpTask.read(in);
                    if (code >= 400) {
                        error = text;
                    } else {
                        body = text;
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String result = body;
                final String fail = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (result != null) {
                            callBack.notifySuccess(url, result);
                        } else {
                            callBack.notifyFail(url, fail);
                        }
                    }
                });
            }
        }).start();
    }
}
