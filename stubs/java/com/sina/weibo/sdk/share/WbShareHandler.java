// Stand-in for com.sina.weibo.sdk.share.WbShareHandler of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not
// served on Maven Central. Weibo sharing is not rebuilt: as with no Weibo client installed, shareMessage reports a
// failure the way the SDK returns results, by starting the sharing activity again with the result code in the
// intent (it arrives in onNewIntent), and doResultIntent passes that result to the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    private static final int ERR_FAIL = 2;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        Intent result = new Intent(activity, activity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        result.putExtra(EXTRA_ERRCODE, ERR_FAIL);
        activity.startActivity(result);
    }

    /** intent 带分享结果时回调；不是分享结果的 intent 不回调 */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(EXTRA_ERRCODE)) {
            return;
        }
        // shareMessage 只会给出失败
        callback.onWbShareFail();
    }
}
