// Stand-in for com.sina.weibo.sdk.share.WbShareCallback of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not
// served on Maven Central: the share result callbacks.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
