/*
 * Pager adapter over a fixed list of views built ahead of time. Each page's key object is the view
 * itself, so instantiateItem adds and returns the list's view and isViewFromObject compares by
 * identity.
 */
package com.ralsalia.search;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SearchAdpter extends PagerAdapter {
    private List<View> mViewList;

    public SearchAdpter(List<View> mViewList) {
        this.mViewList = mViewList;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed from the container but stays in the list, so instantiateItem can add
        // it again later.
        container.removeView(mViewList.get(position));
    }



    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

}
