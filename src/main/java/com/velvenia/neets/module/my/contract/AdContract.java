/*
 * Declares the splash page's view, model and presenter roles: the presenter receives both others
 * through setVM, asks the model for the ad info and the init script with callbacks, and reports
 * parsed results or failures back to the view.
 */
package com.velvenia.neets.module.my.contract;

import com.google.gson.JsonObject;
import com.velvenia.neets.http.HttpRequestCallBack;
import com.velvenia.neets.module.my.advertisement.result.AdResult;

/**
 * 开屏页：开屏广告信息与初始化脚本
 */
public interface AdContract {

    interface View {
        /** 开屏广告信息 */
        void returnGetAdInfo(AdResult response);

        /** 初始化脚本（scripts/init 的 data） */
        void returnInitData(JsonObject data);

        void returnState(String data);

        /** 开屏广告信息获取失败 */
        void returnFail(String data);
    }

    interface Model {
        /**
         * All four values are sent as query parameters of the ad-info request.
         */
        void getAdInfo(String channel, String version, String adType, HttpRequestCallBack callBack);

        void initScript(HttpRequestCallBack callBack);
    }

    interface Presenter {
        void setVM(View view, Model model);

        /**
         * @param channel 渠道
         * @param version 版本名
         * @param adType  广告位置类型，开屏为 "1"
         */
        void getAdInfo(String channel, String version, String adType);

        void initScript();
    }
}
