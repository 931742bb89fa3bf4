/*
 * Supplies the order tabs to a ViewPager: page i shows the fragment list[i] under the title
 * tittles[i].
 */
package com.telribex.reginet.yizhangbyg.dingdan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 订单页的 ViewPager 适配器，第 i 页的标题是 tittles[i]
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;
    private String[] tittles;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> list, String[] tittles) {
        super(fm);
        this.list = list;
        this.tittles = tittles;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tittles must have at least list.size() entries, or this throws
        // ArrayIndexOutOfBoundsException for the later pages.
        return tittles[position];
    }
}
