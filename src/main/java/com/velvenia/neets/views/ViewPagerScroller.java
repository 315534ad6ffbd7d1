/*
 * Fixes how long a ViewPager page change animates. Both startScroll overloads drop the duration
 * they are given and use scrollDuration instead. initViewPagerScroll puts this scroller in place
 * of the pager's own.
 */
package com.velvenia.neets.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制 ViewPager 翻页动画时长的 Scroller：setScrollDuration 设定时长（毫秒），
 * initViewPagerScroll 把它装进 ViewPager。
 */
public class ViewPagerScroller extends Scroller {

    /**
     * Read at the start of every scroll, so a change made after installation applies from the next
     * page change on.
     */
    private int scrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Whatever duration the pager works out, every scroll, flings included, lasts
        // scrollDuration milliseconds.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    /**
     * ViewPager 的 Scroller 是私有字段 mScroller，只能通过反射替换。
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // getDeclaredField only sees fields that ViewPager itself declares, not those of
            // subclasses or superclasses.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            // If the field can't be found or set, the error is only printed and the pager keeps
            // its own scroller and timing.
            e.printStackTrace();
        }
    }
}
