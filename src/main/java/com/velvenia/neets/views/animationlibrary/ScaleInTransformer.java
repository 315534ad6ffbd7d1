/*
 * Shrinks pages by their distance from the current page. Scale falls linearly from 1 at position 0
 * to MIN_SCALE at ±1 and stays there further out.
 */
package com.velvenia.neets.views.animationlibrary;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页时两侧的页面缩小：当前页原大，离开一整页时缩到 MIN_SCALE。
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale;
        if (position < -1 || position > 1) {
            scale = MIN_SCALE;
        } else {
            // Example: position 0.5 gives 1 - 0.15 × 0.5 = 0.925.
            scale = 1 - (1 - MIN_SCALE) * Math.abs(position);
        }
        // The pivot sits at the centre, so the page shrinks towards its middle and not towards a
        // corner.
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
