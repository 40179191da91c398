/*
 * ViewPager that ignores swipe gestures while noScroll is true, which is the default, yet still
 * changes page through setCurrentItem. Calling setNoScroll(false) restores normal swiping.
 */
package com.ralsadex.tw.client.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    private boolean noScroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager neither takes touches from its
        // children nor consumes them itself.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (this.noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
