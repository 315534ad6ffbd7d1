/*
 * Pass-through screen: once its components initialize, it opens the main frame and finishes
 * itself, so it does not remain in the back stack.
 */
package com.velvenia.neets.module.my;

import android.graphics.Color;

import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.module.mvp.helper.IntentJump;

/**
 * 引导页：开屏页的每个出口都经过这里，随即进入主框架
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initComponent() {
        IntentJump.goMainActivity(this);
    }

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }
}
