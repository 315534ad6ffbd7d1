/*
 * Generic envelope around a payload of type T: code and message describe the outcome, and data
 * holds the payload. Because code is a String, success checks must use equals against "0".
 */
package com.velvenia.neets.model.result;

/**
 * 接口返回的外层结构，code 为 "0" 表示成功
 */
public class BaseResult<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
