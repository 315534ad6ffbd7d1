/*
 * Runs a home feed screen: a paged recommendation list with pull-to-refresh and load-more, a list
 * header holding subscription and recently-watched panels, and express banner ads. Lazy load and
 * refresh reset pageIndex to 1 and call getData, which sends the paging fields to the presenter;
 * the presenter answers through onGetBannerAndList or returnFail. Items the user reported are kept
 * as a JSON map in shared preferences under "home_feed", written by onFeedBack and read by
 * getFeedbackMap to filter every page. EventBus registration in initPresenter is paired with
 * unregistration in onDestroy, and the subscribers refetch header data after login, subscription
 * or watch-history changes. Page enter and exit statistics share one timestamp, so events less
 * than 1.5 seconds apart are dropped.
 */
package com.velvenia.neets.module.Discovery.ui;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.qqtheme.framework.util.ScreenUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.velvenia.neets.BurialPointStatistics.BuriedPointEventUtils;
import com.velvenia.neets.BurialPointStatistics.SendMessageService;
import com.velvenia.neets.R;
import com.velvenia.neets.model.event.DeleteRecentlyVideoEvent;
import com.velvenia.neets.model.event.LoginSuccessEvent;
import com.velvenia.neets.model.event.ReferRecentlyEvent;
import com.velvenia.neets.model.event.SubscribeEvent;
import com.velvenia.neets.module.Discovery.adapter.HomePage2Adapter;
import com.velvenia.neets.module.Discovery.adapter.SubscribeAdapter;
import com.velvenia.neets.module.Discovery.contract.HomePageContract2;
import com.velvenia.neets.module.Discovery.model.BannerAndListBean;
import com.velvenia.neets.module.Discovery.model.HomePageModel2;
import com.velvenia.neets.module.Discovery.model.MultDiscoveryInfo;
import com.velvenia.neets.module.Discovery.model.RecentlyWatchedBean;
import com.velvenia.neets.module.Discovery.model.SubScribeBean;
import com.velvenia.neets.module.Discovery.presenter.HomePagePresenter2;
import com.velvenia.neets.module.MainFrameActivity;
import com.velvenia.neets.module.mvp.base.BaseMvpFragment;
import com.velvenia.neets.module.mvp.helper.IntentJump;
import com.velvenia.neets.module.my.advertisement.chuanshanjia.config.TTAdManagerHolder;
import com.velvenia.neets.util.CacheManagerUtil;
import com.velvenia.neets.util.DeviceUtils;
import com.velvenia.neets.util.DimenUtil;
import com.velvenia.neets.util.DisplayUtils;
import com.velvenia.neets.util.GlideCacheUtil;
import com.velvenia.neets.util.GsonUtil;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.util.StatusBarUtil;
import com.velvenia.neets.util.ToastUitl;
import com.velvenia.neets.widget.CenterChoicePopwindw;
import com.velvenia.neets.widget.PopWindow.homePagePopView;
import com.velvenia.neets.widget.upgrade.UpgradeService;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of HomePageContract2; mPresenter and mModel come from the base class and
 * are linked to this view in initPresenter.
 */
public class HomePageFragment2 extends BaseMvpFragment<HomePagePresenter2, HomePageModel2> implements HomePageContract2.View {

    /**
     * Ad container in the separately inflated list header, so it is looked up in initHeaderView
     * instead of being bound with the fragment layout.
     */
    FrameLayout adLayout;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.image_netWork)
    ImageView imageNetWork;
    @BindView(R.id.linear_search)
    LinearLayout linearSearch;
    @BindView(R.id.iv_ad)
    ImageView mIvAd;
    @BindView(R.id.net_word_speed)
    TextView netWordSpeed;
    @BindView(R.id.recyclerView)
    LuRecyclerView recyclerView;
    @BindView(R.id.swiprefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.test_net_speed)
    LinearLayout testSpeed;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    /**
     * Header panels that are hidden when the user is logged out or the server returns an empty
     * list.
     */
    View subscribeLayout, recentlyWatchLayout;
    private HomePage2Adapter homeAdapter;
    /**
     * Time of the last page enter or exit statistics event, shared by onResume, onPause and
     * onHiddenChanged for the 1.5 second debounce.
     */
    private long lastPagerEventTime = 0;
    //底部分类的Tab索引
    int currentTab = 0;
    private List<MultDiscoveryInfo> discoveryList = new ArrayList<>();
    private boolean hasInitialData = false;
    private List<MultDiscoveryInfo> pendingList = new ArrayList<>();
    private boolean autoLoadEnabled = true;

    private TTAdNative adNative;
    /**
     * More-data flag from the latest response; onFeedBack uses it to restore the footer state
     * after removing a row.
     */
    boolean hasMore;
    /**
     * 分页
     */
    int pageIndex = 1;
    /**
     * Sent with every request and also passed to refreshComplete on both success and failure.
     */
    private int pageSize = 10;
    /**
     * Taken from the first-page response and sent back unchanged with every later page request.
     */
    private int totalCount = 0;

    /**
     * The two rule strings start empty and are replaced by the values from each first-page
     * response; categoryId and filterTag are passed to the presenter as they stand.
     */
    private String categoryId, filterTag, bucketSortRule = "", indexStartRule = "";
    int scrollOffset;
    //订阅部分
    private RecyclerView subscribeRecyclerView;
    private SubscribeAdapter subscribeAdapter;
    /**
     * Header text that shows either the number of updated subscriptions or a plain "see more"
     * label.
     */
    private TextView referTag;
    //最近播放部分
    private RoundedImageView recentImage1, recentImage2;
    private TextView recentTitle1, recentSeries1, recentTitle2, recentSeries2;
    private LinearLayout continueLayout1, continueLayout2, episodeLayout1, episodeLayout2;
    /**
     * Shown in place of the second recent slot when only one recently watched item exists.
     */
    private View recentLayout1, recentLayout2, noMoreView;

    private homePagePopView feedbackPopup;
    private CenterChoicePopwindw choicePopup;
    /**
     * Reason sent by submitFeedback; showReportDialog clears it before each dialog so an earlier
     * choice is not resent.
     */
    String feedbackReason = "";

    String logTag = "HomePageFragment2";

    @Override
    protected int getContentView() {
        return R.layout.fragment_home_page2;
    }

    @Override
    public void initPresenter() {
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        mPresenter.setVM(this, mModel);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The progress dialog opened here is closed by onGetBannerAndList or returnFail.
        showProgressDialog();
        // Posting with zero delay still moves the first load onto the view's message queue, so it
        // runs after the current work instead of inside lazyLoad.
        recyclerView.postDelayed(new initialLoadTask(this), 0);
    }

    @Override
    protected void initView(View view) {
        tvHint.setText("请输入搜索内容");

        setupRecyclerView();

        // With the audit flag set the promo image is hidden, and onGetBannerAndList also skips
        // banner ads.
        boolean isAudit = SPUtils.readBoolean(getContext(), "AuditState");
        if (isAudit) {
            mIvAd.setVisibility(View.GONE);
        } else {
            mIvAd.setVisibility(View.VISIBLE);
        }
        // Each offset change recomputes a collapse progress from 0 to 1 and resizes the toolbar
        // and search row to match.
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // With no scroll range there is no progress to compute; offset zero (fully expanded)
            // gives progress 0 and resets the views.
            if (appBarLayout.getTotalScrollRange() == 0) {
                return;
            }
            // Posting defers the layout changes past the current layout pass; the context check
            // drops them if the fragment was detached in the meantime.
            appBar.post(() -> {
                if (getContext() == null) {
                    return;
                }
                int color = getResources().getColor(R.color.colorPrimary);
                // Example: offset -60 with a scroll range of 120 gives progress 0.5, so the
                // toolbar becomes 72 + 6 = 78dp tall, the top margin 12 + 10 = 22dp and the bottom
                // margin 20 - 6 = 14dp.
                float progress = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                //随折叠进度改变toolbar背景透明度
                int bgColor = StatusBarUtil.changeAlpha(color, progress);
                toolbar.setBackgroundColor(bgColor);
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = DimenUtil.dip2px(mContext, 72 + 12 * progress);
                toolbar.setLayoutParams(layoutParams);

                // The search row and the promo image get the same margins so they stay aligned
                // while collapsing.
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) linearSearch.getLayoutParams();
                lp1.setMargins(DimenUtil.dip2px(mContext, 12), DimenUtil.dip2px(mContext, 12 + 20 * progress), DimenUtil.dip2px(mContext, 12), DimenUtil.dip2px(mContext, 20 - 12 * progress));
                linearSearch.setLayoutParams(lp1);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mIvAd.getLayoutParams();
                lp2.setMargins(DimenUtil.dip2px(mContext, 12), DimenUtil.dip2px(mContext, 12 + 20 * progress), DimenUtil.dip2px(mContext, 12), DimenUtil.dip2px(mContext, 20 - 12 * progress));
                mIvAd.setLayoutParams(lp2);
            });
        });
    }

    private void setupRecyclerView() {
        recyclerView.setFooterViewColor(R.color.recycleview_footer_textcolor, R.color.recycleview_footer_textcolor, android.R.color.white);
        // Footer texts for loading, end of list and network failure.
        recyclerView.setFooterViewHint("正在为您加载中...", "我也是有底线的(—v—)", "对不起，网络不给力...");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        homeAdapter = new HomePage2Adapter(getContext(), mRxManager);
        // The wrapper adapter supplies header and footer support; the header is added to it, not
        // to homeAdapter, so the header sits at the first position of the wrapper.
        LuRecyclerViewAdapter lAdapter = new LuRecyclerViewAdapter(homeAdapter);
        recyclerView.setAdapter(lAdapter);

        initHeaderView(lAdapter);
        homeAdapter.setClickListener(new itemClickListener(this));

        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary,
                R.color.colorPrimaryDark);
        // Refresh goes back to page 1 and clears the end-of-list footer; the header panels are
        // refetched only when logged in and hidden otherwise.
        swipeRefresh.setOnRefreshListener(() -> {
            pageIndex = 1;
            getData();
            recyclerView.setNoMore(false);
            if (CacheManagerUtil.getinstance().isLogin()) {
                mPresenter.getRecentlyWatched();
                mPresenter.getSubscribe();
            } else {
                recentlyWatchLayout.setVisibility(View.GONE);
                subscribeLayout.setVisibility(View.GONE);
            }
        });
        recyclerView.setOnLoadMoreListener(new loadMoreListener(this));
        recyclerView.addOnScrollListener(new scrollListener(this));
    }

    private void initHeaderView(LuRecyclerViewAdapter lAdapter) {
        // Inflating with the list as parent but without attaching gives the header correct layout
        // params, while the wrapper adapter does the actual adding.
        View headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_home, recyclerView, false);
        adLayout = headerLayout.findViewById(R.id.layout_ad);

        subscribeLayout = headerLayout.findViewById(R.id.layout_subscribe);
        referTag = subscribeLayout.findViewById(R.id.refer_tag);
        // Tapping the subscription header link records a statistics event and opens the full
        // subscription list.
        subscribeLayout.findViewById(R.id.intent_layout).setOnClickListener((v) -> {
            BuriedPointEventUtils.myRssModuleClickEvent("rightOfTitle");
            IntentJump.goAllSubscribeActiviry(mContext);
        });
        subscribeRecyclerView = subscribeLayout.findViewById(R.id.recyclerView);
        // The horizontal strip keeps a fixed size and stays out of nested scrolling, so vertical
        // drags go to the outer list and app bar.
        subscribeRecyclerView.setHasFixedSize(true);
        subscribeRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        subscribeRecyclerView.setLayoutManager(manager);
        subscribeAdapter = new SubscribeAdapter(getContext(), 0);
        subscribeRecyclerView.setAdapter(subscribeAdapter);
        subscribeRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //最近播放
        recentlyWatchLayout = headerLayout.findViewById(R.id.layout_recently_watch);
        recentImage1 = recentlyWatchLayout.findViewById(R.id.image1);
        recentTitle1 = recentlyWatchLayout.findViewById(R.id.tv1_title);
        recentSeries1 = recentlyWatchLayout.findViewById(R.id.tv1_series);
        continueLayout1 = recentlyWatchLayout.findViewById(R.id.line1_continue);
        episodeLayout1 = recentlyWatchLayout.findViewById(R.id.line1_episode);

        recentImage2 = recentlyWatchLayout.findViewById(R.id.image2);
        recentTitle2 = recentlyWatchLayout.findViewById(R.id.tv2_title);
        recentSeries2 = recentlyWatchLayout.findViewById(R.id.tv2_series);
        continueLayout2 = recentlyWatchLayout.findViewById(R.id.line2_continue);
        episodeLayout2 = recentlyWatchLayout.findViewById(R.id.line2_episode);

        recentLayout1 = recentlyWatchLayout.findViewById(R.id.layout1);
        recentLayout2 = recentlyWatchLayout.findViewById(R.id.layout2);
        noMoreView = recentlyWatchLayout.findViewById(R.id.tv_no_more);

        lAdapter.addHeaderView(headerLayout);
    }

    /**
     * Sends the current paging state; callers set pageIndex first, as refresh does with 1.
     */
    final void getData() {
        mPresenter.getBannerAndList(categoryId, filterTag, pageIndex,
                pageSize, totalCount, bucketSortRule, indexStartRule);
    }

    /**
     * 弹窗选择喜欢 不喜欢 举报等
     */
    final void showFeedbackPopup(BannerAndListBean.ListBean bean, View v, int position) {
        // Index 0 and 1 only show a thank-you toast; index 2 opens the report dialog with the same
        // item and position.
        String[] list = new String[]{"喜欢", "不喜欢", "举报"};
        feedbackPopup = new homePagePopView(getContext(), Arrays.asList(list));
        feedbackPopup.setOnItemClickListener((position1) -> {
            if (position1 == 0) {
                ToastUitl.showShort("谢谢 mun~~");
            }
            if (position1 == 1) {
                ToastUitl.showShort("谢谢反馈~");
            }
            if (position1 == 2) {
                showReportDialog(bean, position);
            }
        });
        feedbackPopup.show(v);
    }

    private void showReportDialog(BannerAndListBean.ListBean bean, int position) {
        feedbackReason = "";
        // A new dialog is built on each report and shown centred over the list; its listener
        // carries the item and its position.
        choicePopup = new CenterChoicePopwindw(getContext());
        choicePopup.setBottonChoiceClickListener(new choiceClickListener(this, bean, position));
        choicePopup.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
    }

    final void submitFeedback(BannerAndListBean.ListBean bean, int position) {
        // The position travels with the id so the feedback result can name the row to remove.
        mPresenter.homepageFeedBack(position, bean.getId(), feedbackReason);
    }

    /**
     * Keeps order and drops any item whose id is a key in the stored map; for ids [a, b, c] with b
     * reported the result is [a, c], and an empty input gives an empty list.
     */
    private List<BannerAndListBean.ListBean> filterDislikedItems(List<BannerAndListBean.ListBean> originList) {
        HashMap<String, String> map = getFeedbackMap();
        ArrayList<BannerAndListBean.ListBean> newList = new ArrayList<>();
        for (int i = 0; i < originList.size(); i++) {
            BannerAndListBean.ListBean itemBean = originList.get(i);
            if (!map.containsKey(itemBean.getId())) {
                newList.add(itemBean);
            }
        }
        return newList;
    }

    private HashMap<String, String> getFeedbackMap() {
        String home_feed = SPUtils.readString(getContext(), "home_feed");
        // When no map is stored or parsing yields null, a new empty map is returned, so callers
        // can always add to it.
        HashMap<String, String> map = GsonUtil.getInstance().fromJson(home_feed, new feedbackMapTypeToken(this).getType());
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }


    /**
     * Resets the bottom tab index to 0, updates the host's tab icon, scrolls the list to its first
     * row and re-expands the app bar.
     */
    public void goToTop() {
        currentTab = 0;
        // Assumes the host is MainFrameActivity; any other non-null host would fail at this cast.
        MainFrameActivity act = (MainFrameActivity) getActivity();
        if (act != null) {
            act.changeIcon(currentTab);
        }
        recyclerView.scrollToPosition(0);
        appBar.setExpanded(true, true);
    }

    //点击事件
    @OnClick({R.id.linear_search, R.id.iv_ad})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.linear_search:
                //搜索
                BuriedPointEventUtils.searchClickEvent("首页");
                IntentJump.goSearchVideo(getActivity());

                break;
            case R.id.iv_ad:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    //启动下载服务
                    Intent updateIntent = new Intent(activity, UpgradeService.class);
                    updateIntent.putExtra("file_name", "candy_wallpager");
                    updateIntent.putExtra("downurl", "https://downloads.example/android/wallpager_release.apk");
                    activity.startService(updateIntent);
                }
                // The promo image is hidden after the tap, even when no activity was available to
                // start the download.
                mIvAd.setVisibility(View.GONE);
                break;
        }
    }


    //    得到推荐视频列表
    @Override
    public void onGetBannerAndList(BannerAndListBean bannerAndListBean) {
        // These three steps run before the null check, so the spinner, footer and refresh
        // indicator stop even when no data arrived.
        disssProgressDialog();
        recyclerView.refreshComplete(pageSize);
        swipeRefresh.setRefreshing(false);
        if (bannerAndListBean == null) {
            return;
        }

        BannerAndListBean.ColItemListBean bean = bannerAndListBean.getColItemList();
        // On page 1 the list is replaced and the totals and rules are stored; if the page has no
        // list the existing rows stay as they were.
        if (pageIndex == 1) {
            if (bean != null && bean.getList() != null) {
                //跳过被举报过的视频id
                List<BannerAndListBean.ListBean> list = filterDislikedItems(bean.getList());
                homeAdapter.refresh(list);
                totalCount = bean.getTotal();
                hasMore = bean.isMore();
                bucketSortRule = bean.getBucketSortRule();
                indexStartRule = bean.getIndexStartRule();
            }

        } else if (bean == null || bean.getList() == null || bean.getList().size() == 0) {
            recyclerView.setNoMore(true);
        } else {
            // Example: a later page of 10 items with 2 reported ids appends 8 rows.
            List<BannerAndListBean.ListBean> list = filterDislikedItems(bean.getList());
            homeAdapter.add(list);
            hasMore = bean.isMore();
            //没有更多时显示底线
            if (!hasMore) {
                recyclerView.setNoMore(true);
            }
        }
        // Ads are requested after each successful response, load-more pages included; the ad
        // client is created only once, on first use.
        boolean isAudit = SPUtils.readBoolean(mContext, "AuditState");
        if (!isAudit) {
            if (adNative == null) {
                adNative = TTAdManagerHolder.getInstance().createAdNative(mContext);
            }
            loadBannerAd();
        }
    }

    @Override
    public void onGetRecentlyWatched(RecentlyWatchedBean recentlyWatchedBean) {
        // The bean itself must be non-null; an empty or missing list hides the panel.
        List<RecentlyWatchedBean.ListBean> list = recentlyWatchedBean.getList();
        if (list == null || list.size() == 0) {
            recentlyWatchLayout.setVisibility(View.GONE);
            return;
        }

        recentlyWatchLayout.setVisibility(View.VISIBLE);
        // The first item always fills slot 1; slot 2 is INVISIBLE rather than GONE when absent, so
        // the panel keeps its size.
        RecentlyWatchedBean.ListBean bean1 = list.get(0);
        GlideCacheUtil.getInstance().loadImage4Corner(mContext, bean1.getPhoto(), recentImage1);
        recentTitle1.setText(bean1.getTitle());
        recentSeries1.setText(bean1.getWatchHistory());
        // Listeners are replaced on every call, so taps always use the latest items.
        continueLayout1.setOnClickListener((v) -> {
            IntentJump.goVideoPlay(mContext, bean1.getUrl(),
                    bean1.getId(), bean1.getCurrentSeriesTxt(),
                    bean1.getTitle());
            // The string "1" and the number 1 in the next listener identify the slot in the
            // statistics events.
            BuriedPointEventUtils.recentlyWatchClick(bean1.getId(), bean1.getTitle(), "continue", "1");
        });
        episodeLayout1.setOnClickListener((v) -> {
            BuriedPointEventUtils.recentlyWatchGotoClick(bean1.getId(), bean1.getTitle(), 1);
            IntentJump.goVideoDetailActivity(mContext, bean1.getId(), bean1.getTitle());
        });

        if (list.size() > 1) {
            noMoreView.setVisibility(View.INVISIBLE);
            recentLayout2.setVisibility(View.VISIBLE);
            RecentlyWatchedBean.ListBean bean2 = list.get(1);
            GlideCacheUtil.getInstance().loadImage4Corner(mContext, bean2.getPhoto(), recentImage2);
            recentTitle2.setText(bean2.getTitle());
            recentSeries2.setText(bean2.getWatchHistory());
            continueLayout2.setOnClickListener((v) -> {
                IntentJump.goVideoPlay(mContext, bean2.getUrl(),
                        bean2.getId(), bean2.getCurrentSeriesTxt(),
                        bean2.getTitle());
                BuriedPointEventUtils.recentlyWatchClick(bean2.getId(), bean2.getTitle(), "continue", "2");
            });
            episodeLayout2.setOnClickListener((v) -> {
                BuriedPointEventUtils.recentlyWatchGotoClick(bean2.getId(), bean2.getTitle(), 2);
                IntentJump.goVideoDetailActivity(mContext, bean2.getId(), bean2.getTitle());
            });
        } else {
            noMoreView.setVisibility(View.VISIBLE);
            recentLayout2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onGetSubscribe(SubScribeBean subScribeBean) {
        List<SubScribeBean.ListBean> list = subScribeBean.getList();
        // An empty or missing list hides the subscription panel.
        if (list == null || list.size() == 0) {
            subscribeLayout.setVisibility(View.GONE);
            return;
        }
        subscribeLayout.setVisibility(View.VISIBLE);
        subscribeAdapter.refresh(list, subScribeBean.getTotal());

        // A positive update count is formatted into the "items updated" message, otherwise the
        // plain link text is used.
        if (subScribeBean.getRecentlyUpdateCount() > 0) {
            //有更新显示更新数量
            referTag.setText(String.format("又有%s个条目更新了", subScribeBean.getRecentlyUpdateCount()));
        } else {
            referTag.setText("查看更多");
        }
    }

    @Override
    public void onFeedBack(String id, int position) {
        ToastUitl.showShort("谢谢反馈，vidbox和你一起维护健康网络环境");
        // The id is added to the stored map first, so later pages and refreshes skip it too.
        HashMap<String, String> map = getFeedbackMap();
        map.put(id, "");
        SPUtils.saveString(getContext(), "home_feed", GsonUtil.getInstance().toJson(map));
        // Removes by position from the adapter's own list, which does not include the header.
        homeAdapter.getList().remove(position);
        homeAdapter.notifyItemRemoved(position);
        homeAdapter.notifyDataSetChanged();
        //反馈完移除列表，并检测最下方和底部footView是否隐藏
        recyclerView.setNoMore(!hasMore);
    }


    @Override
    public void returnFail(String mess) {
        // Mirrors the cleanup in onGetBannerAndList so the indicators stop before the error text
        // is shown.
        disssProgressDialog();
        recyclerView.refreshComplete(pageSize);
        swipeRefresh.setRefreshing(false);
        ToastUitl.showShort(mess);
    }

    /**
     * 加载首页广告
     */
    private void loadBannerAd() {
        String imei = DeviceUtils.getIMEI(mContext);
        System.out.println("imei:" + imei);
        //屏幕宽度(dp)
        int dpWidth = DisplayUtils.px2dp(mContext, ScreenUtils.widthPixels(mContext));
        // Requests up to three template ads; the result arrives in bannerAdLoadListener.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID") //广告位id
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量
                .setExpressViewAcceptedSize(dpWidth, dpWidth * 4.0f / 6) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, 400)
                .build();
        adNative.loadBannerExpressAd(mAdSlot, new bannerAdLoadListener(this));
    }

    /**
     * 广告绑定
     */
    private void bindExpressAd(TTNativeExpressAd ad) {
        // Attaches the interaction and dislike callbacks to one loaded ad.
        ad.setExpressInteractionListener(new expressInteractionListener(this));
        ad.setDislikeCallback(getActivity(), new dislikeCallback(this));
    }


    /**
     * 刷新订阅列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SubscribeEvent(SubscribeEvent event) {
        // Any subscription change refetches the subscription panel.
        mPresenter.getSubscribe();
    }

    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(LoginSuccessEvent event) {
        // A successful login fills both header panels; a failed or logged-out result hides them.
        boolean isLoginSuccess = event.isLoginSuccess();
        if (isLoginSuccess) {
            mPresenter.getRecentlyWatched();
            mPresenter.getSubscribe();
        } else {
            recentlyWatchLayout.setVisibility(View.GONE);
            subscribeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新已看状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ReferRecentlyEvent(ReferRecentlyEvent event) {
        // Only logged-in users have history to show; the refetch waits one second.
        if (CacheManagerUtil.getinstance().isLogin()) {
            recyclerView.postDelayed(() -> {
                mPresenter.getRecentlyWatched();
            }, 1000);
        }
    }

    /**
     * 刷新最近播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DeleteRecentlyVideoEvent(DeleteRecentlyVideoEvent event) {
        // Only deletions of type 1 trigger the delayed refetch.
        if (CacheManagerUtil.getinstance().isLogin() && event.getType() == 1) {
            recyclerView.postDelayed(() -> {
                mPresenter.getRecentlyWatched();
            }, 1000);
        }
    }

    //    页面进入/退出统计
    @Override
    public void onResume() {
        super.onResume();
        // Reports entry only while visible and when the last statistics event is more than 1.5
        // seconds old; the page is reported under the NewDiscoveryFragment class name.
        if (!isHidden() && System.currentTimeMillis() - lastPagerEventTime > 1500) {
            SendMessageService.EnterPager(NewDiscoveryFragment.class.getSimpleName());
            lastPagerEventTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exit uses the same visibility check and debounce as entry.
        if (!isHidden() && System.currentTimeMillis() - lastPagerEventTime > 1500) {
            SendMessageService.ExitPager();
            lastPagerEventTime = System.currentTimeMillis();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initPresenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding reports an exit and showing reports an entry; the shared timestamp keeps a resume
        // right after a show from sending a second entry.
        if (System.currentTimeMillis() - lastPagerEventTime > 1500) {
            if (hidden) {
                SendMessageService.ExitPager();
            } else {
                SendMessageService.EnterPager(NewDiscoveryFragment.class.getSimpleName());
            }
            lastPagerEventTime = System.currentTimeMillis();
        }
    }

}
