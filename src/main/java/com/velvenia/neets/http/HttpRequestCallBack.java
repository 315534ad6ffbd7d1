package com.velvenia.neets.http;

/**
 * HttpRequest 的结果回调，在主线程调用。methodName 为请求的地址
 */
public interface HttpRequestCallBack {
    /** 请求成功（HTTP 状态码小于 400），result 为响应内容 */
    void notifySuccess(String methodName, String result);

    /** 请求失败，error 为错误响应内容，连不上时为 null */
    void notifyFail(String methodName, String error);
}
