/*
 * Placeholder view on BaseCustomView that returns layout id 0 and sets nothing up in initView.
 */
package com.velvenia.neets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.velvenia.neets.activity.base.BaseCustomView;

public class BannerView extends BaseCustomView{
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void initView(View contentView, TypedArray typedArray) {

    }
}
