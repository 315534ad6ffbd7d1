/*
 * Collects a URL, headers and parameters into one HttpTask, starts it as GET or POST, and turns
 * the task's HttpResult into a success or failure call on the caller's callback. Each builder owns
 * its own task, so settings never leak between requests.
 */
package com.velvenia.neets.http;

import android.content.Context;

import com.velvenia.neets.model.result.HttpResult;

/**
 * 链式网络请求：HttpRequest.Instance(context).Url(url).addHeader(..).addParam(..).HttpGet(callBack)。
 * 由 HttpTask 发送，结果回到主线程。
 */
public class HttpRequest {
    private final HttpTask task = new HttpTask(null);
    private String url;

    private HttpRequest() {
    }

    /**
     * The context is ignored; every call returns a fresh builder with an empty task.
     */
    public static HttpRequest Instance(Context context) {
        return new HttpRequest();
    }

    public HttpRequest Url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        task.headers.put(key, value);
        return this;
    }

    public HttpRequest addParam(String key, String value) {
        task.addParam(key, value);
        return this;
    }

    /** GET，参数拼在地址后 */
    public void HttpGet(HttpRequestCallBack callBack) {
        execute("GET", callBack);
    }

    /** POST，参数以表单提交 */
    public void HttpPost(HttpRequestCallBack callBack) {
        execute("POST", callBack);
    }

    private void execute(String method, final HttpRequestCallBack callBack) {
        task.execute(url, method, new HttpTaskCallBack() {
            @Override
            public void callBack(HttpResult result) {
                if (callBack == null) {
                    return;
                }
                // HttpTask gives -1 for every failure, whether a status of 400 or above or an
                // exception; any other code counts as success. The url reported is the one given
                // to Url, before any server override.
                if (result.code != -1) {
                    callBack.notifySuccess(url, result.result);
                } else {
                    callBack.notifyFail(url, result.result);
                }
            }
        });
    }
}
