/*
 * Issues the two splash-page GET requests through HttpRequest with the application context and
 * passes each raw response to the caller's callback, leaving all parsing to the presenter.
 */
package com.velvenia.neets.module.my.model;

import com.velvenia.neets.activity.base.BaseApplication;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpRequest;
import com.velvenia.neets.http.HttpRequestCallBack;
import com.velvenia.neets.module.my.contract.AdContract;

import javax.inject.Inject;

/**
 * 开屏页的请求：开屏广告信息与初始化脚本
 */
public class AdModel implements AdContract.Model {

    /**
     * Empty constructor marked for javax.inject, so the dependency injector can create the model.
     */
    @Inject
    public AdModel() {
    }

    @Override
    public void getAdInfo(String channel, String version, String adType, HttpRequestCallBack callBack) {
        HttpRequest.Instance(BaseApplication.getInstance())
                .Url(ResourceConstants.GET_AD_INFO)
                .addParam("channel", channel)
                .addParam("version", version)
                .addParam("adType", adType)
                .HttpGet(callBack);
    }

    @Override
    public void initScript(HttpRequestCallBack callBack) {
        // No parameters are added; the script request is a plain GET.
        HttpRequest.Instance(BaseApplication.getInstance())
                .Url(ResourceConstants.INIT_SCRIPT)
                .HttpGet(callBack);
    }
}
