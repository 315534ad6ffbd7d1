/*
 * Offers dp-to-px conversion by delegating to DimenUtil.dip2px.
 */
package com.velvenia.neets.util;

import android.content.Context;

/**
 * 显示相关换算
 */
public class DisplayUtils {

    /** dp 转 px（四舍五入） */
    public static int dp2px(Context context, float dpValue) {
        return DimenUtil.dip2px(context, dpValue);
    }
}
