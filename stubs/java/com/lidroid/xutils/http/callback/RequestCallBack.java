// Stand-in for com.lidroid.xutils.http.callback.RequestCallBack of xUtils 2 (com.lidroid.xutils), which is not
// served on Maven Central: the callbacks HttpUtils calls on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** 进度：total 为总字节数（未知时 -1），current 为已传字节数 */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
