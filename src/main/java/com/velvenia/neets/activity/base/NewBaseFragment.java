/*
 * Fragment base that calls lazyLoad whenever setUserVisibleHint reports true, so returning to a
 * page loads it again.
 */
package com.velvenia.neets.activity.base;

import android.support.v4.app.Fragment;

/**
 * ViewPager 中的懒加载碎片：页面对用户可见时调用 lazyLoad。
 * 可见提示可能早于视图创建到来，子类需自行判断视图是否已创建。
 */
public abstract class NewBaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /** 加载数据 */
    protected abstract void lazyLoad();
}
