/*
 * ViewPager that sizes itself to its tallest page whenever its parent does not fix its height; a
 * fixed height is used as given.
 */
package com.velvenia.neets.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度可随内容变化的 ViewPager：高度不是固定值时（如放在列表项里写 wrap_content），
 * 取各页中最高的一页作为自身高度。
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 先让 ViewPager 建好当前各页（第一次测量时还没有页），再取其中最高的
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page gets the pager's width spec but unlimited height, so it reports its
                // natural height.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // The tallest page becomes an exact height for the final pass; with no pages this is
            // 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // Second pass that applies the chosen height; when the parent already fixed the height,
        // this is the only pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
