/*
 * Hosts the inventory tab: logged-out users see a prompt with a login button, and logged-in users
 * see a two-page ViewPager with "my" sheets at index 0 and recommended videos at index 1. The
 * login state is read from the "user" object in SPUtils when the view is built, and a
 * LoginSuccessEvent from EventBus later builds the same pages without recreating the fragment. Tab
 * taps and page swipes both recolour the tab text and indicators. Sheet taps in VideoScrollView
 * arrive here and open DramaSheetActivity, whose result 1 switches the main screen to its category
 * page.
 */
package com.velvenia.neets.activity.inventory;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvenia.neets.R;
import com.velvenia.neets.activity.base.BaseFragment;
import com.velvenia.neets.activity.base.MainFrameActivity;
import com.velvenia.neets.activity.my.LoginActivity;
import com.velvenia.neets.adapter.ViewPagerAdapter;
import com.velvenia.neets.model.User;
import com.velvenia.neets.model.event.LoginOutEvent;
import com.velvenia.neets.model.event.LoginSuccessEvent;
import com.velvenia.neets.util.SPUtils;
import com.velvenia.neets.views.video.VideoScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InventoryFragment extends BaseFragment implements VideoScrollView.ClickListener {

    private RelativeLayout unloginLayout;
    private TextView loginButton;
    private ViewPager viewPager;
    private LinearLayout inventoryLayout;
    private TextView myTabText;
    private View myTabIndicator;
    private TextView recTabText;
    private View recTabIndicator;
    private LinearLayout myTabLayout;
    private LinearLayout recTabLayout;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Backs pagerAdapter; it is cleared before each rebuild so that repeated logins do not add
     * duplicate pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    @Override
    protected int getContentView() {
        return R.layout.fragment_index_inventory;
    }

    @Override
    protected void initView(View v) {
        // Registers this fragment as VideoScrollView's click listener through a static setter, so
        // sheet clicks there arrive in clickListener below.
        VideoScrollView.setClickListener(this);
        // The isRegistered check prevents a second register call, which EventBus rejects, if
        // initView runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        unloginLayout = (RelativeLayout) v.findViewById(R.id.unloginLayout);
        loginButton = (TextView) v.findViewById(R.id.loginOnceBtn);
        loginButton.setOnClickListener(tabClickListener);
        loginButton.setEnabled(true);

        viewPager = (ViewPager) v.findViewById(R.id.inventory_viewpager);
        inventoryLayout = (LinearLayout) v.findViewById(R.id.inventory_linearlayout);
        myTabText = (TextView)v.findViewById(R.id.my_tv);
        myTabIndicator = v.findViewById(R.id.my_bgl);
        recTabText = (TextView)v.findViewById(R.id.rec_tv);
        recTabIndicator = v.findViewById(R.id.rec_bgl);
        myTabLayout = (LinearLayout) v.findViewById(R.id.linear_my);
        recTabLayout = (LinearLayout)v.findViewById(R.id.linear_rec);
        //设置每个tab执行的事件方法
        myTabLayout.setOnClickListener(tabClickListener);
        recTabLayout.setOnClickListener(tabClickListener);
        //默认
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //对应翻页的tab的状态变化
                if (position == 0){
                    myTabText.setTextColor(getResources().getColor(R.color.category_select_color));
                    myTabIndicator.setBackgroundColor(getResources().getColor(R.color.category_select_color));
                    recTabText.setTextColor(getResources().getColor(R.color.umeng_black));
                    recTabIndicator.setBackgroundColor(getResources().getColor(R.color.umeng_white));
                }else {
                    myTabText.setTextColor(getResources().getColor(R.color.umeng_black));
                    myTabIndicator.setBackgroundColor(getResources().getColor(R.color.umeng_white));
                    recTabText.setTextColor(getResources().getColor(R.color.category_select_color));
                    recTabIndicator.setBackgroundColor(getResources().getColor(R.color.category_select_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        User user = SPUtils.getObject(getActivity(), "user", User.class);
        // Without a stored user, or when isLogin() is false, no adapter is set and the
        // visibilities stay as the layout defines them.
        if (user != null&&Boolean.valueOf(user.isLogin())) {
            unloginLayout.setVisibility(View.GONE);
            inventoryLayout.setVisibility(View.VISIBLE);
            fragments.clear();
            fragments.add(MyInventoryFragment.newInstance("",""));
            fragments.add(NewRecommendVideoFragment.newInstance("",""));
            // The child fragment manager ties the page fragments to this fragment's lifecycle.
            pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),fragments);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Shared by the two tab layouts and the login button; a tab tap sets the colours at once and
     * then moves the pager, which fires onPageSelected with the same colours.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.linear_my:
                    //我的Tab
                    myTabText.setTextColor(getResources().getColor(R.color.category_select_color));
                    myTabIndicator.setBackgroundColor(getResources().getColor(R.color.category_select_color));
                    recTabText.setTextColor(getResources().getColor(R.color.umeng_black));
                    recTabIndicator.setBackgroundColor(getResources().getColor(R.color.umeng_white));
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.linear_rec:
                    //推荐的Tab
                    myTabText.setTextColor(getResources().getColor(R.color.umeng_black));
                    myTabIndicator.setBackgroundColor(getResources().getColor(R.color.umeng_white));
                    recTabText.setTextColor(getResources().getColor(R.color.category_select_color));
                    recTabIndicator.setBackgroundColor(getResources().getColor(R.color.category_select_color));
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.loginOnceBtn:
                    //跳转登录界面
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    // The login result is not awaited here; the pages are built when
                    // LoginSuccessEvent arrives.
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 登录成功事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(LoginSuccessEvent event) {
        // Runs on the main thread because it changes view visibility and sets the pager adapter.
        // It builds the same two pages as the logged-in path in initView (clearing any earlier
        // ones) and replaces the adapter.
        if (event.isLoginSuccess()) {
            unloginLayout.setVisibility(View.GONE);
            inventoryLayout.setVisibility(View.VISIBLE);
            fragments.clear();
            fragments.add(MyInventoryFragment.newInstance("",""));
            fragments.add(NewRecommendVideoFragment.newInstance("",""));
            pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),fragments);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    @Override
    public void clickListener(String sheetId, int flg) {
        Intent intent = new Intent();
        intent.putExtra("ID", sheetId);
        intent.putExtra("FLG", String.valueOf(flg));
        intent.setClass(getActivity(), DramaSheetActivity.class);
        startActivityForResult(intent,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from DramaSheetActivity switches the host to its category page; the host must
        // be a MainFrameActivity for this cast to succeed.
        if (requestCode == 0 && resultCode == 1){
            ((MainFrameActivity) getActivity()).switchToCategory();
        }
    }

    /**
     * 登出事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginOut(LoginOutEvent event){
        if (event.isLoginOut()){

        }
    }
}
