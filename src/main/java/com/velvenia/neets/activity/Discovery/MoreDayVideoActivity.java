/*
 * Shows a seven-page weekly schedule. initView builds one DayFragment per weekday in Sunday-first
 * order and binds them to a CustomViewPager through ViewPagerAdapter. It then gives
 * NavitationLayout the labels, with today's entry replaced, and today's index as the starting tab.
 * The Calendar weekday drives both the label swap and the selected index, so labels, pages and
 * indicator stay in step.
 */
package com.velvenia.neets.activity.Discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velvenia.neets.R;
import com.velvenia.neets.adapter.ViewPagerAdapter;
import com.velvenia.neets.views.CustomViewPager;
import com.velvenia.neets.views.NavitationLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每日更新的整周时间表：周日到周六七页 DayFragment，页签与发现页的每日更新一行相同，当天显示为"今"并默认选中。
 */
public class MoreDayVideoActivity extends AppCompatActivity {

    //周日到周六，当天显示为"今"
    private String[] weekDayNames = {"日", "一", "二", "三", "四", "五", "六"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_day_video);
        initView();
    }

    private void initView() {
        findViewById(R.id.more_day_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // DAY_OF_WEEK 从 1（周日）到 7（周六），today-1 即 weekDayNames 的下标
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Example: on a Wednesday DAY_OF_WEEK is 4, so index 3 ("三") becomes "今" and tab 3 starts
        // selected.
        weekDayNames[today - 1] = "今";

        // 页序与 weekDayNames 相同：周日为 "7"，周一到周六为 "1" 到 "6"
        List<Fragment> dayFragments = new ArrayList<>();
        dayFragments.add(DayFragment.newInstance("7", ""));
        dayFragments.add(DayFragment.newInstance("1", ""));
        dayFragments.add(DayFragment.newInstance("2", ""));
        dayFragments.add(DayFragment.newInstance("3", ""));
        dayFragments.add(DayFragment.newInstance("4", ""));
        dayFragments.add(DayFragment.newInstance("5", ""));
        dayFragments.add(DayFragment.newInstance("6", ""));

        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.more_day_viewpager);
        NavitationLayout navigationLayout = (NavitationLayout) findViewById(R.id.more_day_navitation);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), dayFragments));
        //缓存左右fragment
        viewPager.setOffscreenPageLimit(3);
        // today - 1 is the starting tab, the same index whose label was just replaced.
        navigationLayout.setViewPager(this, weekDayNames, viewPager, R.color.userinfo_edit_tip_normal, R.color.umeng_black,
                15, 15, today - 1, 20, true);
        navigationLayout.setBgLine(this, 4, R.color.umeng_white);
        // The indicator line starts under the same index, so it lines up with the selected tab.
        navigationLayout.setNavLine(this, 2, R.color.category_select_color, today - 1);
    }
}
