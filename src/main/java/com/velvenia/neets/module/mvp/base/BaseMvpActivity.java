/*
 * Sets up MVP screens on top of BaseActivity. onCreate injects the presenter and model before any
 * layout is set. The overridden setContentView(int) then binds the views and runs initPresenter
 * and initView, and onDestroy unbinds them. Subclasses that never call setContentView(int) skip
 * this whole chain.
 */
package com.velvenia.neets.module.mvp.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velvenia.neets.activity.base.BaseActivity;
import com.velvenia.neets.module.mvp.component.ActivityComponent;
import com.velvenia.neets.module.mvp.component.DaggerActivityComponent;

import javax.inject.Inject;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * MVP 页面的基类：注入 presenter 与 model（initInject），布局设置后绑定视图（ButterKnife），
 * 再依次调用 initPresenter、initView，之后才是 BaseActivity 的 initComponent
 */
public abstract class BaseMvpActivity<P, M> extends BaseActivity {

    @Inject
    protected P mPresenter;
    @Inject
    protected M mModel;

    protected Context mContext;

    private Bundle savedInstanceState;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // Kept for initView, which runs from setContentView and has no other way to reach the
        // bundle.
        this.savedInstanceState = savedInstanceState;
        // Must run before super.onCreate, so that the injected fields are already set if the
        // parent sets the layout during its onCreate.
        initInject();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binds only after the layout is inflated, because ButterKnife looks up views within it.
        unbinder = ButterKnife.bind(this);
        initPresenter();
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null when setContentView(int) was never called, so the unbind is skipped.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected ActivityComponent getActivityComponent() {
        // Builds a new Dagger component on every call; nothing is cached.
        return DaggerActivityComponent.create();
    }

    /** 注入，如 getActivityComponent().inject(this) */
    protected abstract void initInject();

    /** 把页面与 model 交给 presenter */
    public abstract void initPresenter();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected int getTintColor() {
        return Color.parseColor("#ffffff");
    }
}
