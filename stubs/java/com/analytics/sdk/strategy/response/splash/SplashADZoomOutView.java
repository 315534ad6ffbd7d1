package com.analytics.sdk.strategy.response.splash;

/**
 * Stand-in for com.analytics.sdk's com.analytics.sdk.strategy.response.splash.SplashADZoomOutView, a type of the
 * splash callbacks. The stand-in SDK never makes one.
 */
public class SplashADZoomOutView {
}
