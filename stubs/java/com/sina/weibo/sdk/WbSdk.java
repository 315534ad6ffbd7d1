// Stand-in for com.sina.weibo.sdk.WbSdk of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served on Maven
// Central. Weibo sharing is not rebuilt: installing the app key does nothing.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
