// Stand-in for com.lidroid.xutils.exception.HttpException of xUtils 2 (com.lidroid.xutils), which is not served on
// Maven Central: the failure passed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
