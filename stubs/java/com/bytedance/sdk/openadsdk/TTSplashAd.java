package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for Pangle (穿山甲) SDK's com.bytedance.sdk.openadsdk.TTSplashAd: a loaded splash ad.
 * The stand-in never loads one.
 */
public interface TTSplashAd {

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
