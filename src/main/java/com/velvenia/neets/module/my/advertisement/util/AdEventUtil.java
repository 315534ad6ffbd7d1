/*
 * Reports splash-ad events to the statistics endpoint: each public method fixes one event name and
 * passes it, with the caller's ad parameters, to send, which posts them.
 */
package com.velvenia.neets.module.my.advertisement.util;

import com.velvenia.neets.activity.base.BaseApplication;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpRequest;

/**
 * 开屏广告事件统计：加载、展示、点击、跳过，连同广告参数发给服务器，结果不处理
 */
public class AdEventUtil {

    /** 广告加载完成 */
    public static void openScreenAdLoadEvent(String adParam) {
        send("load", adParam);
    }

    /** 广告展示 */
    public static void openScreenAdImpEvent(String adParam) {
        send("imp", adParam);
    }

    /** 广告点击 */
    public static void openScreenAdClickEvent(String adParam) {
        send("click", adParam);
    }

    /** 跳过广告 */
    public static void openScreenAdSkipEvent(String adParam) {
        send("skip", adParam);
    }

    /**
     * Every report carries position openScreen, and the null callback makes the post
     * fire-and-forget, so no failure ever reaches the caller.
     */
    private static void send(String event, String adParam) {
        HttpRequest.Instance(BaseApplication.getInstance())
                .Url(ResourceConstants.AD_EVENT_STATISTICS)
                .addParam("position", "openScreen")
                .addParam("event", event)
                .addParam("adParam", adParam)
                .HttpPost(null);
    }
}
