/*
 * Drives a home screen built from four section types stacked by a VirtualLayoutManager. Position 0
 * is a looping banner pager, position 1 is a login box or subscription strip, position 2 is a
 * weekday-tabbed daily pager, and every later position is a three-column grid of
 * end-recommendation videos. The child adapters and the seven day fragments are built once in the
 * constructor and attached again each time a section is bound. The public setters therefore only
 * refill shared lists or child adapters and then ask for the matching position to rebind. The item
 * count comes from the layout helpers, not from the data, and both "more" buttons report to one
 * static listener shared by every instance.
 */
package com.velvenia.neets.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.velvenia.neets.R;
import com.velvenia.neets.activity.Discovery.DayFragment;
import com.velvenia.neets.model.Banner;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.Video;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.views.CustomViewPager;
import com.velvenia.neets.views.NavitationLayout;
import com.velvenia.neets.views.ViewPagerScroller;
import com.velvenia.neets.views.animationlibrary.ScaleInTransformer;
import com.velvenia.neets.views.index.LoginView;
import com.velvenia.neets.views.video.VideoScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecyclerviewAdapter extends VirtualLayoutAdapter {

    /**
     * These constants are both positions and view types: getItemViewType maps positions 0 to 2
     * onto the same numbers and every other position onto 3. That is why
     * notifyItemChanged(LOGIN_LAYOUT) rebinds position 1 and notifyItemChanged(END_RECOMMENDATION)
     * rebinds position 3.
     */
    public static final int BANNER_LAYOUT=0;   //首页banner图
    public static final int LOGIN_LAYOUT=1;  //登录
    public static final int DAILY_RECOMMENDATION=2; //每日推荐
    public static final int END_RECOMMENDATION=3;    //终章推荐
    /**
     * Holds Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday. It is static and rewritten
     * by each constructor call, so every instance sees the value from the newest one.
     */
    private  static int today;

    private Activity activity;
    private FragmentManager fragmentManager;


    //头部banner适配器
    private BannerPagerAdapter bannerPagerAdapter;

    /**
     * Holds the last banner holder that was bound, so starPlay can advance its pager. It stays
     * null until the banner section has been bound once.
     */
    private BannerViewHolder bannerViewHolder;

    /**
     * Receives the endVideos list object itself, so refilling that list in place changes what this
     * grid adapter shows without handing it a new list.
     */
    private DailyRecommendationVideoAdapter dailyVideoAdapter;


    /**
     * Replaced with a new instance every time the end-recommendation section is bound.
     */
    private GridLayoutManager gridLayoutManager;

    private ViewPagerAdapter viewPagerAdapter;

    //周日到周六，当天显示为"今"
    private String[] weekDayNames={"日","一","二","三","四","五","六"};

    /**
     * Kept in weekDayNames order, Sunday first, so tab index today-1 and fragment index today-1
     * refer to the same day.
     */
    private List<Fragment> dayFragments;


    //终章推荐数据源
    private ArrayList<Video> endVideos=new ArrayList<>();
    //订阅
    private ArrayList<Video> subscribeVideos=new ArrayList<>();

    /**
     * Stays null until addsubscribelist or subScribeEpty runs, and is only shown when the
     * subscription list is non-empty.
     */
    private String subscribeCount=null;



    public RecyclerviewAdapter(@NonNull VirtualLayoutManager layoutManager, Activity activity, FragmentManager fragmentManager) {
        super(layoutManager);
        this.activity=activity;
        this.fragmentManager=fragmentManager;
        // Example: on a Wednesday DAY_OF_WEEK is 4, so the loop replaces index 3 ("三") with "今".
        // Only the one entry at today-1 ever changes.
        today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (int i=0;i<weekDayNames.length;i++){
            if (today-1==i){
                weekDayNames[i]="今";
            }
        }

        bannerPagerAdapter = new BannerPagerAdapter(activity);

        // Passes the same endVideos list that addEndVideoList refills, so this adapter and the
        // outer adapter share one data source.
        dailyVideoAdapter = new DailyRecommendationVideoAdapter(activity,endVideos,1,"8");
        dayFragments = new ArrayList<>();
        // Sunday's fragment is created with "7" and Monday to Saturday with "1" to "6", following
        // the Sunday-first order of weekDayNames.
        dayFragments.add(DayFragment.newInstance("7",""));
        dayFragments.add(DayFragment.newInstance("1",""));
        dayFragments.add(DayFragment.newInstance("2",""));
        dayFragments.add(DayFragment.newInstance("3",""));
        dayFragments.add(DayFragment.newInstance("4",""));
        dayFragments.add(DayFragment.newInstance("5",""));
        dayFragments.add(DayFragment.newInstance("6",""));

        viewPagerAdapter = new ViewPagerAdapter(fragmentManager,dayFragments);
    }

    //设置订阅数据源
    public void addsubscribelist(ArrayList<Video> list,String count){
        // Copies the entries into the list the adapter already holds instead of keeping the
        // caller's list, so later changes to the caller's list do not show. Rebinding position 1
        // then reads both the list and the count again.
        subscribeVideos.clear();
        subscribeVideos.addAll(list);
        subscribeCount=count;
        notifyItemChanged(LOGIN_LAYOUT);
    }

    //订阅为空
    public void subScribeEpty(){
        // An empty list together with a count of "0" makes the login-section bind take its empty
        // branch.
        subscribeVideos.clear();
        subscribeCount="0";
        notifyItemChanged(LOGIN_LAYOUT);
    }
    //设置banner数据源
    public void addbanerlist(ArrayList<Banner> bannerlist){
        // Only the inner pager adapter is told about the change; the outer banner item is not
        // rebound, so the pager keeps its current page.
        bannerPagerAdapter.setData(bannerlist);
        bannerPagerAdapter.notifyDataSetChanged();
    }


    /**设置终章推荐数据**/
    public void addEndVideoList(List<Video> endVideoList){
        // Refills the shared list in place; rebinding position 3 reattaches dailyVideoAdapter,
        // which already holds this list.
        endVideos.clear();
        endVideos.addAll(endVideoList);
        notifyItemChanged(END_RECOMMENDATION);
    }


    /**刷新终章推荐**/
    public void referEndList(int position){
        // The position is an index inside the grid adapter, not a position in this outer list.
        dailyVideoAdapter.notifyItemChanged(position);
    }

    //banner翻到下一页
    public void starPlay(){
        // Does nothing until a banner holder has been bound. Each call moves to the next page
        // index, for example from 1073741823 to 1073741824.
        if (bannerViewHolder!=null){
            if (bannerPagerAdapter!=null){
                int currentItem = bannerViewHolder.viewPager.getCurrentItem();
                currentItem++;
                bannerViewHolder.viewPager.setCurrentItem(currentItem);
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a view type outside 0 to 3, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case BANNER_LAYOUT:

                holder=new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_layout,parent,false));

                break;
            case LOGIN_LAYOUT:
                holder=new LoginViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.login_item,parent,false));
                break;
            case DAILY_RECOMMENDATION:
                holder=new DailyRecommendationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_recommendation_item,parent,false));
                break;
            case END_RECOMMENDATION:
                holder=new EndRecommendationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.end_recommendation_item,parent,false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Each bind attaches the shared pager adapter again and rebuilds the weekday navigation
        // with today-1 as the selected tab and underline. The offscreen limit keeps up to three
        // pages on each side of the current page alive.
        if (holder instanceof DailyRecommendationViewHolder){
            //每日更新
            ((DailyRecommendationViewHolder)holder).dailyViewPager.setAdapter(viewPagerAdapter);
            //缓存左右fragment
            ((DailyRecommendationViewHolder)holder).dailyViewPager.setOffscreenPageLimit(3);
            ((DailyRecommendationViewHolder)holder).navigationLayout.setViewPager(activity,weekDayNames,((DailyRecommendationViewHolder)holder).dailyViewPager,R.color.userinfo_edit_tip_normal,R.color.umeng_black,
                    15,15,today-1,20,true);
            ((DailyRecommendationViewHolder)holder).navigationLayout.setBgLine(activity,4,R.color.umeng_white);
            ((DailyRecommendationViewHolder)holder).navigationLayout.setNavLine(activity,2,R.color.category_select_color,today-1);

            ((DailyRecommendationViewHolder)holder).moreVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is static and checked at click time, so it may be set after
                    // binding.
                    if (itemClickListener!=null){
                        itemClickListener.clickListener("activity");
                    }
                }
            });
        }else if (holder instanceof EndRecommendationViewHolder){

            // A new three-column vertical grid is created on each bind. Turning off nested
            // scrolling stops the inner list from taking part in the outer list's scrolling.
            gridLayoutManager = new GridLayoutManager(activity,3,
                    LinearLayout.VERTICAL,false);

            ((EndRecommendationViewHolder)holder).endRecyclerView.setNestedScrollingEnabled(false);

            ((EndRecommendationViewHolder)holder).endRecyclerView.setLayoutManager(gridLayoutManager);
            ((EndRecommendationViewHolder)holder).endRecyclerView.setAdapter(dailyVideoAdapter);
            ((EndRecommendationViewHolder)holder).moreVideoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemClickListener!=null){
                        itemClickListener.clickListener("fragment");
                    }
                }
            });
        }
        else if (holder instanceof BannerViewHolder){
            // Keeps this holder for starPlay, then opens the pager at Integer.MAX_VALUE / 2, which
            // is 1073741823.
            bannerViewHolder= (BannerViewHolder) holder;
            ((BannerViewHolder)holder).viewPager.setAdapter(bannerPagerAdapter);

            ((BannerViewHolder)holder).viewPager.setCurrentItem(Integer.MAX_VALUE / 2);
            // Applies a custom scroller with a duration of 1000 to this pager before the scale
            // page transformer is set.
            ViewPagerScroller scroller=new ViewPagerScroller(activity);
            scroller.setScrollDuration(1000);
            scroller.initViewPagerScroll(((BannerViewHolder)holder).viewPager);

            ((BannerViewHolder)holder).viewPager.setPageTransformer(true,
                    new ScaleInTransformer());
        }
        else if (holder instanceof LoginViewHolder){
            // Reads the stored user under key "user" on every bind. A missing user and a user who
            // is not logged in both show the login box and hide the subscription strip.
            User user = SPUtils.getObject(activity, "user", User.class);
            if (user != null) {
                if (user.isLogin()) {
                    ((LoginViewHolder)holder).loginView.setVisibility(View.GONE);
                    ((LoginViewHolder)holder).videoScrollView.setVisibility(View.VISIBLE);
                    ((LoginViewHolder)holder).videoScrollView.setTitle("我的订阅");
                    ((LoginViewHolder)holder).videoScrollView.setVideoList(subscribeVideos,activity);
                    // A non-empty list shows the count in the label, for example a count of "12"
                    // gives "全部(12)". An empty list clears the label, removes the old views and
                    // shows the empty state.
                    if (subscribeVideos!=null&&subscribeVideos.size()>0){
                        ((LoginViewHolder)holder).videoScrollView.setTotal("全部"+"("+subscribeCount+")");
                        ((LoginViewHolder)holder).videoScrollView.setExit();
                    }else {
                        ((LoginViewHolder)holder).videoScrollView.setTotal("");
                        ((LoginViewHolder)holder).videoScrollView.removeviews();
                        ((LoginViewHolder)holder).videoScrollView.setEmpty();
                    }
                }else {

                    ((LoginViewHolder)holder).loginView.setVisibility(View.VISIBLE);
                    ((LoginViewHolder)holder).videoScrollView.setVisibility(View.GONE);
                }
            }else {

                ((LoginViewHolder)holder).loginView.setVisibility(View.VISIBLE);
                ((LoginViewHolder)holder).videoScrollView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first three positions have their own types; positions 3 and above all return
        // END_RECOMMENDATION.
        if (position==0){
            return BANNER_LAYOUT;
        }else if (position==1){
            return LOGIN_LAYOUT;
        }else if (position==2){
            return DAILY_RECOMMENDATION;
        }

        return END_RECOMMENDATION;
    }

    @Override
    public int getItemCount() {
        // Sums the item counts of all layout helpers; for example, helpers with counts 1, 1, 1 and
        // 6 give 9 items, where positions 3 to 8 are all end sections. The result is 0 when no
        // helpers are set.
        List<LayoutHelper> helpers = getLayoutHelpers();
        int count=0;
        if (helpers!=null){
            for (int i = 0; i < helpers.size(); i++) {
                count = count + helpers.get(i).getItemCount();
            }
        }

        return count;
    }

    /**每日更新*/
    public static class DailyRecommendationViewHolder extends RecyclerView.ViewHolder{
        TextView moreVideo;
        NavitationLayout navigationLayout;
        CustomViewPager dailyViewPager;

        /**
         * Looks up the child views once, when the holder is created, so binding only reconfigures
         * them.
         */
        public DailyRecommendationViewHolder(View itemView) {
            super(itemView);
            moreVideo=itemView.findViewById(R.id.more_video);
            navigationLayout= itemView.findViewById(R.id.navitationLayout);
            dailyViewPager= itemView.findViewById(R.id.daily_viewPager);

        }
    }

    /**首页banner**/
    public static class BannerViewHolder extends RecyclerView.ViewHolder{
        CustomViewPager viewPager;


        public BannerViewHolder(View itemView) {
            super(itemView);
            viewPager=itemView.findViewById(R.id.viewPager);

        }
    }
    /**终章推荐**/
    public static class EndRecommendationViewHolder extends RecyclerView.ViewHolder{

        TextView moreVideoButton;
        RecyclerView endRecyclerView;
        public EndRecommendationViewHolder(View itemView) {
            super(itemView);
            moreVideoButton=itemView.findViewById(R.id.btn_more_video);
            endRecyclerView=itemView.findViewById(R.id.end_recyclerView);

        }
    }


    /**登录**/
    public static class LoginViewHolder extends RecyclerView.ViewHolder{
        LoginView loginView; //登录框
        VideoScrollView videoScrollView; //订阅
        public LoginViewHolder(View itemView) {
            super(itemView);
            loginView=itemView.findViewById(R.id.custom_loginView);
            videoScrollView=itemView.findViewById(R.id.login_videoscrollview);

        }
    }


    /**
     * Static, so one listener serves every instance and outlives them. It receives "activity" from
     * the daily section's button and "fragment" from the end section's button.
     */
    private static ClickListener itemClickListener;
    public static void setClickListener(ClickListener click){
        itemClickListener=click;
    }
    public interface ClickListener{

        void clickListener(String type);
    }
}
