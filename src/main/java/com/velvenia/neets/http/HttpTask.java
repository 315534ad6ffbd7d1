/*
 * Sends one HTTP request with HttpURLConnection on a new background thread and posts the outcome
 * to the main looper. Parameters, headers and an optional JSON body build up in the instance
 * first. execute then hands the URL and method to request, which picks GET or one of three POST
 * body encodings and turns the response into an HttpResult that carries -1 on any failure. Fill
 * the maps before calling execute, because the background thread reads them when it builds the
 * request.
 */
package com.velvenia.neets.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvenia.neets.model.result.HttpResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网络请求：后台线程发送，结果回到主线程。
 * method: "GET"，"POST"（表单参数或 setBodyStr 设置的 JSON），"POST_IMAGE" 与 "POSTUSERIMAGE"（multipart，参数 "file" 为本地文件）。
 * 系统属性 neets.server（如 http://127.0.0.1:8080）设置后，所有请求都发往该服务器，路径不变。
 */
public class HttpTask {
    /**
     * The same constant feeds the Content-Type header and every part delimiter, so the two always
     * match.
     */
    private static final String BOUNDARY = "----NeetsFormBoundary";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Insertion-ordered, so the query string and multipart parts follow the order of addParam
     * calls; adding a key again replaces its value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    /** 请求头，HttpRequest 设置 */
    final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * When set, it replaces the form body for a plain POST, and params are then not sent.
     */
    private String bodyStr;

    public HttpTask(Context context) {
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void setBodyStr(String bodyStr) {
        this.bodyStr = bodyStr;
    }

    public void execute(final String url, final String method, final HttpTaskCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResult result = request(url, method);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.callBack(result);
                        }
                    }
                });
            }
        }).start();
    }

    private HttpResult request(String url, String method) {
        HttpURLConnection conn = null;
        try {
            String query = encode(params);
            boolean get = "GET".equals(method);
            String target = redirect(url);
            // For GET the encoded params join the URL: with page=2 and a URL already ending
            // ?type=1, the target ends ?type=1&page=2.
            if (get && query.length() > 0) {
                target += (target.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any method other than GET becomes HTTP POST; an unknown name such as PUT ends up as
            // a form POST.
            conn.setRequestMethod(get ? "GET" : "POST");
            // Headers with null values are skipped. Content-Type is set after this loop for POST,
            // so a caller's Content-Type header is replaced there but kept for GET.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getValue() != null) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (!get) {
                conn.setDoOutput(true);
                OutputStream out;
                if ("POST_IMAGE".equals(method) || "POSTUSERIMAGE".equals(method)) {
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    out = conn.getOutputStream();
                    writeMultipart(out);
                } else if (bodyStr != null) {
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    out = conn.getOutputStream();
                    out.write(bodyStr.getBytes("UTF-8"));
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    out = conn.getOutputStream();
                    out.write(query.getBytes("UTF-8"));
                }
                out.close();
            }
            int code = conn.getResponseCode();
            // A status of 400 or above reads the error stream, which may be absent and then gives
            // an empty body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : read(in);
            // A failing status is reported as -1 rather than its own value; successful results
            // keep the real status.
            return code >= 400 ? new HttpResult(-1, body) : new HttpResult(code, body);
        } catch (Exception e) {
            e.printStackTrace();
            // Connection errors, timeouts and I/O failures yield -1 with a null body.
            return new HttpResult(-1, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes each param as one form-data part in map order, then the closing delimiter. For
     * example, uid=7 plus file pointing at an existing photo give a text part for uid and a file
     * part for file.
     */
    private void writeMultipart(OutputStream out) throws Exception {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
            // Only the key named exactly file is read from disk, and only when its value names a
            // regular file; a missing path or a directory is sent as plain text.
            File file = "file".equals(entry.getKey()) && entry.getValue() != null ? new File(entry.getValue()) : null;
            if (file != null && file.isFile()) {
                out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
            } else {
                out.write((head + "\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue())).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    /**
     * Returns url unchanged unless the neets.server property is non-empty. Otherwise it keeps
     * everything from the first slash after the host, so a path of /v1/list?x=1 is appended to the
     * server value, and a URL with no path gets just a slash.
     */
    private static String redirect(String url) {
        String server = System.getProperty("neets.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    /**
     * Joins pairs as key=value with & between them, URL-encoding both in UTF-8 and turning null
     * values into empty ones; q=a b and page=2 give q=a+b&page=2.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream into memory, closes it, and decodes the bytes as UTF-8 whatever
     * charset the server declared.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
