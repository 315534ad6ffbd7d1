package com.velvenia.neets.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments: page i shows fragments.get(i). Used for the seven day pages of
 * the schedule and for the two tabs of the inventory.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so the caller's list decides the pages.
     */
    private List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
