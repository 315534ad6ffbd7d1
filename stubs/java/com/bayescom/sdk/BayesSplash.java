package com.bayescom.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Bayes (倍业) SDK's com.bayescom.sdk.BayesSplash. The SDK is not rebuilt: every load
 * reports a failure ("no ad", on the main thread), so the splash goes on.
 */
public class BayesSplash {

    private BayesSplashListener listener;

    public interface BayesSplashListener {
        void onAdShow();

        void onAdFailed(AdError adError, String message);

        void onAdClick();

        void onAdClose(String message);
    }

    public BayesSplash(Activity activity, String adspotId, String mediaId, String mediaKey,
                       ViewGroup adContainer, TextView skipView) {
    }

    public void setListener(BayesSplashListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(new AdError(-1, "no ad"), "no ad");
                }
            }
        });
    }
}
