// Stand-in for com.github.jdsjlzx.recyclerview.LRecyclerView of the LRecyclerView library
// (com.github.jdsjlzx:LRecyclerView), which is not served on Maven Central. A working RecyclerView with the members
// the app calls: pull-down refresh (refresh header at row 0 of the LRecyclerViewAdapter), load-more when the last
// row is reached (footer row showing loading / no more / network error), refreshComplete, setNoMore, colours and
// hints. The library's several progress indicator styles are one ProgressBar here.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {

    private static final float DRAG_RATE = 2f;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingData;
    private boolean noMore;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnNetWorkErrorListener netWorkErrorListener;

    private LRecyclerViewAdapter wrapAdapter;
    private RefreshHeader refreshHeader;
    private LoadingFooter footerView;
    private float lastY = -1;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        footerView = new LoadingFooter(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerView.state == LoadingFooter.NETWORK_ERROR && netWorkErrorListener != null) {
                    loadingData = true;
                    footerView.setState(LoadingFooter.LOADING);
                    netWorkErrorListener.reload();
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof LRecyclerViewAdapter) {
            wrapAdapter = (LRecyclerViewAdapter) adapter;
            wrapAdapter.setRefreshHeader(refreshHeader);
            wrapAdapter.setFooterView(loadMoreEnabled ? footerView : null);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.setFooterView(enabled ? footerView : null);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 底部进入“网络异常”状态，点击底部时回到加载中并调用 reload
     */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        netWorkErrorListener = listener;
        loadingData = false;
        footerView.setState(LoadingFooter.NETWORK_ERROR);
    }

    /** 颜色均为颜色资源 id */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        refreshHeader.setColors(color(indicatorColor), color(hintColor), color(backgroundColor));
    }

    /** 颜色均为颜色资源 id */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        footerView.setColors(color(indicatorColor), color(hintColor), color(backgroundColor));
    }

    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        footerView.loadingHint = loading;
        footerView.noMoreHint = noMore;
        footerView.noNetWorkHint = noNetWork;
        footerView.setState(footerView.state);
    }

    /** 库里选择加载动画样式；这里只有一种 */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** 库里选择刷新动画样式；这里只有一种 */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * 一次刷新或加载结束：收起刷新头，底部回到普通状态
     */
    public void refreshComplete(int pageSize) {
        // In this stub pageSize is not read; the library keeps it as the list's page size.
        if (refreshing) {
            refreshing = false;
            noMore = false;
            refreshHeader.complete();
            footerView.setState(LoadingFooter.NORMAL);
        } else if (loadingData) {
            loadingData = false;
            footerView.setState(LoadingFooter.NORMAL);
        }
    }

    /** 没有更多数据时底部显示提示，不再触发加载 */
    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footerView.setState(noMore ? LoadingFooter.NO_MORE : LoadingFooter.NORMAL);
    }

    private int color(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (loadMoreListener == null || !loadMoreEnabled || noMore || refreshing || loadingData) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        if (visibleCount == 0) {
            return;
        }
        int lastVisible = 0;
        for (int i = 0; i < visibleCount; i++) {
            lastVisible = Math.max(lastVisible, layoutManager.getPosition(layoutManager.getChildAt(i)));
        }
        // 列表超过一屏且最后一条数据已露出（普通状态的底部高度为 0，不一定排得出来）
        int lastDataRow = totalCount - 1 - (wrapAdapter != null && loadMoreEnabled ? 1 : 0);
        if (lastVisible >= lastDataRow && totalCount > visibleCount) {
            loadingData = true;
            footerView.setState(LoadingFooter.LOADING);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnabled && refreshListener != null && !refreshing && wrapAdapter != null) {
            if (lastY == -1) {
                lastY = ev.getRawY();
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float deltaY = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    if (isOnTop() && (deltaY > 0 || refreshHeader.visibleHeight > 0)) {
                        refreshHeader.onMove(deltaY / DRAG_RATE);
                        if (refreshHeader.visibleHeight > 0) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastY = -1;
                    if (refreshHeader.visibleHeight > 0) {
                        if (isOnTop() && refreshHeader.releaseAction()) {
                            refreshing = true;
                            noMore = false;
                            loadingData = false;
                            footerView.setState(LoadingFooter.NORMAL);
                            refreshListener.onRefresh();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** 刷新头已在屏幕上（列表在顶部） */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null;
    }

    /**
     * 刷新头与加载底部共用的一行：转圈和提示文字
     */
    private static class HintRow extends LinearLayout {
        final ProgressBar progressBar;
        final TextView hintText;

        HintRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = new ProgressBar(context);
            int size = dp(context, 20);
            addView(progressBar, new LayoutParams(size, size));
            hintText = new TextView(context);
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = dp(context, 8);
            addView(hintText, lp);
        }

        void setColors(int indicator, int hint, int background) {
            if (Build.VERSION.SDK_INT >= 21) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(indicator));
            }
            hintText.setTextColor(hint);
            setBackgroundColor(background);
        }
    }

    /**
     * 下拉刷新头：高度随手指变化，超过 refreshHeight 松手进入刷新
     */
    private static class RefreshHeader extends HintRow {
        private final int refreshHeight;
        int visibleHeight;

        /**
         * This stub's refresh header is only a spinner and a hint text; the library's default
         * header also shows an arrow that turns over when the pull passes the refresh height.
         */
        RefreshHeader(Context context) {
            super(context);
            refreshHeight = dp(context, 50);
            progressBar.setVisibility(GONE);
            hintText.setText("下拉刷新");
        }

        void onMove(float delta) {
            setVisibleHeight((int) Math.max(0, visibleHeight + delta));
            hintText.setText(visibleHeight >= refreshHeight ? "释放立即刷新" : "下拉刷新");
        }

        /** 松手：够高则进入刷新并返回 true，否则收起 */
        boolean releaseAction() {
            if (visibleHeight >= refreshHeight) {
                setVisibleHeight(refreshHeight);
                progressBar.setVisibility(VISIBLE);
                hintText.setText("正在刷新...");
                return true;
            }
            setVisibleHeight(0);
            return false;
        }

        void complete() {
            progressBar.setVisibility(GONE);
            hintText.setText("下拉刷新");
            setVisibleHeight(0);
        }

        private void setVisibleHeight(int height) {
            visibleHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(visibleHeight, MeasureSpec.EXACTLY));
        }
    }

    /**
     * 加载更多底部：普通（空）、加载中、没有更多、网络异常
     */
    private static class LoadingFooter extends HintRow {
        static final int NORMAL = 0;
        static final int LOADING = 1;
        static final int NO_MORE = 2;
        static final int NETWORK_ERROR = 3;

        int state = NORMAL;
        String loadingHint = "正在加载中...";
        String noMoreHint = "已经全部为你加载完毕";
        String noNetWorkHint = "网络不给力啊，点击再试一次吧";

        LoadingFooter(Context context) {
            super(context);
            setState(NORMAL);
        }

        void setState(int state) {
            this.state = state;
            // 普通状态不占高度
            int padding = state == NORMAL ? 0 : dp(getContext(), 12);
            setPadding(0, padding, 0, padding);
            switch (state) {
                case LOADING:
                    progressBar.setVisibility(VISIBLE);
                    hintText.setVisibility(VISIBLE);
                    hintText.setText(loadingHint);
                    break;
                case NO_MORE:
                    progressBar.setVisibility(GONE);
                    hintText.setVisibility(VISIBLE);
                    hintText.setText(noMoreHint);
                    break;
                case NETWORK_ERROR:
                    progressBar.setVisibility(GONE);
                    hintText.setVisibility(VISIBLE);
                    hintText.setText(noNetWorkHint);
                    break;
                default:
                    progressBar.setVisibility(GONE);
                    hintText.setVisibility(GONE);
                    break;
            }
        }
    }

    private static int dp(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
