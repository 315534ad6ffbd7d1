package com.analytics.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.analytics.sdk.client.AdError;
import com.analytics.sdk.strategy.response.splash.SplashAdListener;

/**
 * Stand-in for com.analytics.sdk's com.analytics.sdk.Ads. The SDK is not rebuilt: every splash
 * request reports a failure ("no ad", on the main thread).
 */
public class Ads {

    public static Ads instance(Context context, String codeId) {
        return new Ads();
    }

    public void setTimeout(int timeoutMs) {
    }

    public void adSplashShow(Activity activity, final SplashAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(new AdError(-1, "no ad"));
            }
        });
    }
}
