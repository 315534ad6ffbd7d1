package com.velvenia.neets.model.result;

/**
 * 请求结果：code 为 HTTP 状态码，请求失败时为 -1；result 为响应内容
 */
public class HttpResult {
    public int code;
    public String result;

    public HttpResult(int code, String result) {
        this.code = code;
        this.result = result;
    }
}
