/*
 * Single hook that HttpTask.execute calls once per request with its HttpResult.
 */
package com.velvenia.neets.http;

import com.velvenia.neets.model.result.HttpResult;

/**
 * 请求结果回调，在主线程调用
 */
public interface HttpTaskCallBack {
    void callBack(HttpResult result);
}
