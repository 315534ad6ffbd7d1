// Stand-in for com.lidroid.xutils.http.ResponseInfo of xUtils 2 (com.lidroid.xutils), which is not served on Maven
// Central: the result handed to RequestCallBack.onSuccess (for a download, the target file).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
