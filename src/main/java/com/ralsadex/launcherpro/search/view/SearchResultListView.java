/*
 * A results list that hides the soft keyboard through its SearchView whenever a touch begins on
 * it, then passes the touch on to the normal ListView handling.
 */
package com.ralsadex.launcherpro.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 搜索结果
 *
 */
public class SearchResultListView extends ListView {
    SearchView mSearchView;
    public SearchResultListView(Context context) {
        super(context, null);
    }

    public SearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // setSearchView must be called before the first touch, because a down event dereferences
        // mSearchView. Only down events hide the keyboard; moves and ups pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            mSearchView.showInputMethod(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSearchView(SearchView searchView) {
        mSearchView = searchView;
    }
}
