/*
 * Turns a page name and id coming from a web page into native navigation, putting the main frame
 * beneath any target and then closing the calling activity.
 */
package com.velvenia.neets.module.my.advertisement.util;

import android.app.Activity;
import android.content.Intent;

import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.inventory.DramaSheetActivity;

/**
 * H5 页面（或外部链接）跳到原生页面
 */
public class AdIntentUtil {

    /**
     * 按 page 打开原生页面，页面之下是主框架，并关闭当前页面。
     * page 为 "video" 时打开剧集详情（id 为剧集 id，由主框架按审核状态打开），
     * 为 "drama" 时打开剧单（id 为剧单 id），其余只打开主框架。
     */
    public static void h5ToNativePage(Activity activity, String page, String id) {
        Intent mainIntent = new Intent(activity, MainFrameActivity.class);
        if ("video".equals(page)) {
            mainIntent.putExtra("FLG", "1");
            mainIntent.putExtra("VideoId", id);
            activity.startActivity(mainIntent);
        } else if ("drama".equals(page)) {
            Intent dramaIntent = new Intent(activity, DramaSheetActivity.class);
            dramaIntent.putExtra("ID", id);
            dramaIntent.putExtra("FLG", "1");
            // startActivities builds a back stack of both intents, so Back from the drama sheet
            // lands on the main frame rather than on the page closed below.
            activity.startActivities(new Intent[]{mainIntent, dramaIntent});
        } else {
            activity.startActivity(mainIntent);
        }
        activity.finish();
    }
}
