package com.analytics.sdk.strategy.response.splash;

import com.analytics.sdk.client.AdError;

/**
 * Stand-in for com.analytics.sdk's com.analytics.sdk.strategy.response.splash.SplashAdListener:
 * the splash ad callbacks.
 */
public interface SplashAdListener {
    void onStrategyFinish(StrategyResponse strategyResponse);

    void onAdFailed(AdError error);

    void onAdLoaded(SplashADResponse response);

    void onAdClose(SplashADZoomOutView splashADZoomOutView);

    void onAdPresent(SplashADView splashADView);

    void onAdClick();

    void onAdSkip();

    void onADTimeOver();

    void onADExposure();
}
