/*
 * Makes a span of text open a url in ProblemWebviewActivity when tapped, and draws it in the link
 * color without an underline.
 */
package com.velvenia.neets.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velvenia.neets.R;
import com.velvenia.neets.module.detail.ProblemWebviewActivity;

/**
 * YhxyUtil 的协议链接：点击后在网页页打开 url，文字为链接色、无下划线
 */
public class ClickableUrlSpan extends ClickableSpan {

    private final Context context;
    private final String url;

    /**
     * @param yhxyUtil 生成该链接的 YhxyUtil
     * @param url      点击打开的网页地址
     * @param title    链接文字（如《用户协议》）
     */
    public ClickableUrlSpan(YhxyUtil yhxyUtil, Context context, String url, String title) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // The url travels as the URL extra, and the context given to the constructor starts the
        // activity.
        Intent intent = new Intent(context, ProblemWebviewActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overriding updateDrawState replaces the default look, so the color comes from
        // R.color.link_color rather than from the paint's link color.
        ds.setColor(ContextCompat.getColor(context, R.color.link_color));
        ds.setUnderlineText(false);
    }
}
