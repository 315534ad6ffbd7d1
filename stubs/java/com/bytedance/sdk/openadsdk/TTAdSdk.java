package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for Pangle (穿山甲) SDK's com.bytedance.sdk.openadsdk.TTAdSdk: hands out the one
 * TTAdManager.
 */
public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
