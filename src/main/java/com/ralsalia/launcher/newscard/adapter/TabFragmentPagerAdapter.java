package com.ralsalia.launcher.newscard.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsalia.launcher.newscard.fragment.TaboolaFragment;

import java.util.List;

/**
 * Pages of the news list: one TaboolaFragment a tab, titled by its placement.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<TaboolaFragment> mTabFragments;

    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTabFragments(List<TaboolaFragment> tabFragments) {
        mTabFragments = tabFragments;
        notifyDataSetChanged();
    }

    public List<TaboolaFragment> getTabFragments() {
        return mTabFragments;
    }

    @Override
    public TaboolaFragment getItem(int position) {
        if (mTabFragments == null || position < 0 || position >= mTabFragments.size()) {
            return null;
        }
        return mTabFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTabFragments == null ? 0 : mTabFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TaboolaFragment fragment = getItem(position);
        return fragment == null ? null : fragment.getPlacement();
    }
}
