/*
 * Holds no state; each call simply asks TTAdSdk for its ad manager.
 */
package com.velvenia.neets.module.my.advertisement.chuanshanjia.config;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲 SDK 的广告管理器入口
 */
public class TTAdManagerHolder {

    public static TTAdManager getInstance() {
        return TTAdSdk.getAdManager();
    }
}
