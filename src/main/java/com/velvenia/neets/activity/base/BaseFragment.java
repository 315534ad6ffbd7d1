/*
 * Fragment base whose onCreateView inflates getContentView, calls initView on the new view and
 * returns it.
 */
package com.velvenia.neets.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主框架各标签页的基类：加载布局后交给 initView 初始化。
 * 视图每次重建都会再调用 initView。
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getContentView(), container, false);
        initView(view);
        return view;
    }

    /** 页面布局 */
    protected abstract int getContentView();

    /** 初始化页面组件 */
    protected abstract void initView(View view);
}
