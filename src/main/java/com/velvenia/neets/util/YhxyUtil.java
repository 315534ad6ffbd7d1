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
     * titles fill the placeholders of format. Each titles[i] gets a clickable span carrying urls[i], so
     * urls needs at least as many entries as titles.
     */
    public SpannableString getSpannableString(Context context, String format, String[] titles, String[] urls) {

        String text = String.format(format, titles);

        SpannableString msp = new SpannableString(text);


        for (int i = 0; i < titles.length; i++) {

            String title = titles[i];

            String url = urls[i];

            ClickableSpan span = new ClickableUrlSpan(this, context, url, title);

            // Only the first occurrence is marked. For example, "Read %s and %s" with {"A","B"}
            // gives "Read A and B", and A spans 5 to 6.
            msp.setSpan(span, text.indexOf(title), text.indexOf(title) + title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return msp;

    }
}
