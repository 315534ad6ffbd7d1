package com.velvenia.neets.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;

public class YhxyUtil {

    private volatile static YhxyUtil instance;//单例对象要加内存可见性 volatile

    private YhxyUtil() {
    }

    public static YhxyUtil getInstance() {
        if (instance == null) {//第一次非空检查 不是必须的但是提升性能
            synchronized (YhxyUtil.class) {
                if (instance == null) //第二次非空检查 是必须的
                    instance = new YhxyUtil();
            }
        }
        return instance;
    }

    /**
     * str1 fills the placeholders of s1. Each str1[i] gets a clickable span carrying str2[i], so
     * str2 needs at least as many entries as str1.
     */
    public SpannableString getSpannableString(Context context, String s1, String[] str1, String[] str2) {

        String s = String.format(s1, str1);

        SpannableString msp = new SpannableString(s);


        for (int i = 0; i < str1.length; i++) {

            String s3 = str1[i];

            String s4 = str2[i];

            ClickableSpan span1 = new ClickableUrlSpan(this, context, s4, s3);

            // Only the first occurrence is marked. For example, "Read %s and %s" with {"A","B"}
            // gives "Read A and B", and A spans 5 to 6.
            msp.setSpan(span1, s.indexOf(s3), s.indexOf(s3) + s3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return msp;

    }
}
