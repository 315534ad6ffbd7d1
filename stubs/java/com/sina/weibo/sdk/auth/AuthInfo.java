// Stand-in for com.sina.weibo.sdk.auth.AuthInfo of the Weibo SDK 4.x (com.sina.weibo.sdk), which is not served on
// Maven Central: the app key, redirect URL and scope (Weibo sign-in is not rebuilt).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
