// Stand-in for com.lidroid.xutils.HttpUtils of xUtils 2 (com.lidroid.xutils), which is not served on Maven Central.
// Working download only: HttpURLConnection on a background thread, writing to the target file, with progress,
// success and failure called back on the main thread (progress at most once a second, plus the last one).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final long PROGRESS_RATE = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    /** 下载 url 到文件 target（覆盖原有内容） */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        // Each call starts its own thread, and the method returns nothing that could cancel the
        // download. In xUtils, download returns an HttpHandler that can stop it, and the
        // callback's onStart is called before the transfer begins; this stub never calls onStart.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        fail(callBack, new HttpException("HTTP " + code + " " + connection.getResponseMessage()));
                        return;
                    }
                    final long total = connection.getContentLength();
                    in = connection.getInputStream();
                    out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    long lastNotify = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - lastNotify >= PROGRESS_RATE) {
                            lastNotify = now;
                            progress(callBack, total, current);
                        }
                    }
                    out.flush();
                    progress(callBack, total, current);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(new File(target)));
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, new HttpException(e));
                } finally {
                    close(in);
                    close(out);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void progress(final RequestCallBack<File> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final RequestCallBack<File> callBack, final HttpException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
