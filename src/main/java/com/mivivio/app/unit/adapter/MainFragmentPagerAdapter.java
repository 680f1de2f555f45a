/*
 * FragmentPagerAdapter backed by two parallel Vectors: fragments by position and, optionally,
 * titles at the same index. The page count comes only from the fragment list. When titles are
 * shown, the title list needs at least as many entries as there are pages.
 */
package com.mivivio.app.unit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Vector;

/**
 * 主页面 ViewPager 的适配器：页面和标题按下标一一对应。
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private Vector<Fragment> mTabContents = new Vector<>();
    private Vector<String> mTitles = new Vector<>();

    public MainFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTabContents(Vector<Fragment> tabContents) {
        mTabContents = tabContents;
        notifyDataSetChanged();
    }

    public void setTitles(Vector<String> titles) {
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mTabContents.get(position);
    }

    @Override
    public int getCount() {
        return mTabContents.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
