/*
 * Base activity that fixes the setup order in onCreate: set the layout from getContentView, tint
 * the status bar on Lollipop and later, then call initComponent. It also provides a fragment
 * switcher. setDefaultFragment adds the first fragment and records it as current, and
 * changeFragment hides that one and shows or adds the next. Both use the container id from
 * getFragmentView, so subclasses that switch fragments must override it.
 */
package com.velvenia.neets.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有页面的基类：布局、状态栏颜色、组件初始化，以及主框架的碎片切换
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initComponent, so findViewById calls in subclasses find their
        // views.
        setContentView(getContentView());
        // Window.setStatusBarColor exists only from API 21, so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getTintColor());
        }
        initComponent();
    }

    /** 页面布局 */
    protected abstract int getContentView();

    /** 初始化页面组件 */
    protected abstract void initComponent();

    /** 状态栏颜色 */
    protected abstract int getTintColor();

    /** 放置碎片的容器 id */
    protected int getFragmentView() {
        return 0;
    }

    /** 显示第一个碎片 */
    protected void setDefaultFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(getFragmentView(), fragment).commit();
        currentFragment = fragment;
    }

    /** 切换到另一个碎片，已添加的只是显示，不重建 */
    protected void changeFragment(Fragment fragment, boolean addToBackStack) {
        // Asking for the fragment that is already current does nothing, so no empty transaction or
        // back-stack entry is made.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // A fragment added earlier is shown again with its view and state kept; adding it a second
        // time would throw.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(getFragmentView(), fragment);
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
        // 立即执行：新加的碎片马上建好视图，调用方紧接着发的事件（如 MoreEndVideoEvent）它也能收到
        getSupportFragmentManager().executePendingTransactions();
        currentFragment = fragment;
    }
}
