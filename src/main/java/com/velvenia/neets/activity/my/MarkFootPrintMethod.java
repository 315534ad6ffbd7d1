/*
 * Builds and sends footprint records. getjson packs type, platform, title and the details path
 * array into one JSON object and returns its text. markFootPrint posts that text as the raw
 * request body and ignores the response. A JSONException while building is printed, and the object
 * is still turned to text and returned.
 */
package com.velvenia.neets.activity.my;

import android.content.Context;

import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpTask;
import com.velvenia.neets.http.HttpTaskCallBack;
import com.velvenia.neets.model.result.HttpResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足迹记录：getjson 组装一条足迹，markFootPrint 上报到服务器。每次播放前由调用处记录。
 */
public class MarkFootPrintMethod {

    /**
     * 组装一条足迹
     *
     * @param type     足迹类型：三级路径（剧集/合集或主题/集）的为 "0"，两级路径（剧集/集）的为 "1"
     * @param platform 平台，"2" 为 Android
     * @param title    足迹标题（来源或剧名）
     * @param details  足迹路径，每项含 title、subTitle、url、id、urlFlag（"0" 剧集，"1" 合集，"4" 主题，"2" 播放地址）、extra
     */
    public static String getjson(String type, String platform, String title, JSONArray details) {
        // org.json is used here, unlike the fastjson used elsewhere, because details arrives as an
        // org.json JSONArray.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("platform", platform);
            json.put("title", title);
            json.put("details", details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 上报足迹，结果不提示
     */
    public static void markFootPrint(Context context, String json) {
        HttpTask httpTask = new HttpTask(context);
        httpTask.setBodyStr(json);
        httpTask.execute(ResourceConstants.API_MARK_FOOTPRINT, "POST", new HttpTaskCallBack() {
            // The empty callback means neither success nor failure reaches the user or the caller.
            @Override
            public void callBack(HttpResult result) {
            }
        });
    }
}
