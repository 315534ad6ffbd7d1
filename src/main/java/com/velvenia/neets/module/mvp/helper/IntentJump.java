/*
 * The caller is finished right after startActivity, so pressing back from the main frame does not
 * return to it.
 */
package com.velvenia.neets.module.mvp.helper;

import android.app.Activity;
import android.content.Intent;

import com.velvenia.neets.activity.base.MainFrameActivity;

/**
 * 页面跳转
 */
public class IntentJump {

    /** 打开主框架并关闭当前页面 */
    public static void goMainActivity(Activity activity) {
        Intent intent = new Intent(activity, MainFrameActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
