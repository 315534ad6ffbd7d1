// Stand-in for com.tencent.tauth.Tencent of the QQ open SDK (com.tencent.tauth), which is not served on Maven
// Central. QQ sharing is not rebuilt: it behaves as the SDK does when no QQ client is installed, reporting an error
// to the listener on the main thread; no QQ screen is ever started, so there are no results to route back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private static final int ERROR_NOT_INSTALLED = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    /** 转交 QQ 页面返回的结果；这里从不启动 QQ 页面，没有要处理的结果 */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** 同上 */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    private static void reportNotInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "未安装手机QQ", null));
            }
        });
    }
}
