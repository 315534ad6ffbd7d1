/*
 * Runs the splash page's two requests through the model and turns their raw JSON into results for
 * the view: the ad info becomes an AdResult or a failure message, and the init script becomes a
 * Gson object or is silently dropped. setVM must be called before either request, since both use
 * mModel and their callbacks call mView.
 */
package com.velvenia.neets.module.my.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvenia.neets.http.HttpRequestCallBack;
import com.velvenia.neets.module.my.advertisement.result.AdResult;
import com.velvenia.neets.module.my.contract.AdContract;

import javax.inject.Inject;

/**
 * 开屏页：请求结果外层为 {"code":"HXK-000","message":"...","data":{...}}，code 为 "HXK-000" 时成功
 */
public class AdPresenter implements AdContract.Presenter {

    private static final String SUCCESS_CODE = "HXK-000";

    private AdContract.View mView;
    private AdContract.Model mModel;

    @Inject
    public AdPresenter() {
    }

    @Override
    public void setVM(AdContract.View view, AdContract.Model model) {
        mView = view;
        mModel = model;
    }

    /** 成功时把 data 解析为 AdResult 交给页面，其余情况（失败的 code、解析出错、请求失败）都交给 returnFail */
    @Override
    public void getAdInfo(String channel, String version, String adType) {
        mModel.getAdInfo(channel, version, adType, new HttpRequestCallBack() {
            @Override
            public void notifySuccess(String methodName, String result) {
                AdResult adResult;
                try {
                    JSONObject json = JSON.parseObject(result);
                    // A missing code reads as null and fails this check too; the message is passed
                    // on as is, e.g. code "HXK-001" with message "busy" gives returnFail("busy"),
                    // and a missing message gives null.
                    if (!SUCCESS_CODE.equals(json.getString("code"))) {
                        mView.returnFail(json.getString("message"));
                        return;
                    }
                    adResult = JSON.parseObject(json.getString("data"), AdResult.class);
                } catch (Exception e) {
                    // A body that is not valid JSON lands here and reports the parser's exception
                    // message.
                    mView.returnFail(e.getMessage());
                    return;
                }
                // Called outside the try so that an exception thrown inside the view is not turned
                // into a returnFail.
                mView.returnGetAdInfo(adResult);
            }

            @Override
            public void notifyFail(String methodName, String error) {
                mView.returnFail(error);
            }
        });
    }

    /** 成功时把 data 交给页面保存；失败时保留上次保存的脚本与设置 */
    @Override
    public void initScript() {
        mModel.initScript(new HttpRequestCallBack() {
            @Override
            public void notifySuccess(String methodName, String result) {
                JsonObject data;
                try {
                    JSONObject json = JSON.parseObject(result);
                    // An absent data field is treated like a failed code: nothing is delivered.
                    if (!SUCCESS_CODE.equals(json.getString("code")) || json.getString("data") == null) {
                        return;
                    }
                    // The data text is parsed a second time with Gson because the view takes a
                    // Gson JsonObject; data that is not a JSON object throws and is dropped by the
                    // catch.
                    data = new JsonParser().parse(json.getString("data")).getAsJsonObject();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                mView.returnInitData(data);
            }

            @Override
            public void notifyFail(String methodName, String error) {
            }
        });
    }
}
