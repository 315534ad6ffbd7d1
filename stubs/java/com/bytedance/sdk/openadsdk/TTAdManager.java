package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for Pangle (穿山甲) SDK's com.bytedance.sdk.openadsdk.TTAdManager: makes the TTAdNative
 * that loads ads (see TTAdNative: it reports no ad).
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
