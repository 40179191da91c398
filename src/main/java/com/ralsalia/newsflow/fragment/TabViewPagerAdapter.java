/*
 * Pages through the supplied TabFragment list, one page per fragment, titling page 0 as the praise
 * tab and every other page as the collection tab.
 */
package com.ralsalia.newsflow.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralsalia.newsflow.R;

import java.util.List;

public class TabViewPagerAdapter extends FragmentPagerAdapter {

	private Context mContext;
	private List<TabFragment> mTabFragments;

	public TabViewPagerAdapter(Context context, FragmentManager fm, List<TabFragment> tabFragments) {
		super(fm);
		mContext = context.getApplicationContext();
		mTabFragments = tabFragments;
	}

	@Override public CharSequence getPageTitle(int position) {
		int resId = 0;
		// Titles depend only on position, so the caller must put the praise fragment first in the
		// list for the titles to match.
		if (position == 0) {
			resId = R.string.tab_praise_title;
		} else {
			resId = R.string.tab_collection_title;
		}
		return mContext.getResources().getString(resId);
	}

	@Override public Fragment getItem(int position) {
		// Returns the caller's own fragment instances by position, so the list order fixes which
		// tab each page shows.
		return mTabFragments.get(position);
	}

	@Override public int getCount() {
		return mTabFragments.size();
	}
}
