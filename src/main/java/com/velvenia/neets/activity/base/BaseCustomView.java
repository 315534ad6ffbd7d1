/*
 * Base for composite views. Both constructors end in the two-argument one, which inflates the
 * subclass layout into this FrameLayout and then calls initView.
 */
package com.velvenia.neets.activity.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自定义组合控件的基类：加载 getContentView 的布局并交给 initView。
 * getContentView 返回 0 时不加载布局，initView 收到 null。
 */
public abstract class BaseCustomView extends FrameLayout {

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = null;
        // This runs in the superclass constructor, before subclass field initializers, so
        // getContentView and initView must not rely on subclass fields.
        if (getContentView() != 0) {
            contentView = LayoutInflater.from(context).inflate(getContentView(), this, true);
        }
        initView(contentView, null);
    }

    /** 布局 id，0 表示没有布局 */
    protected abstract int getContentView();

    /** 初始化组件 */
    protected abstract void initView(View contentView, TypedArray typedArray);
}
