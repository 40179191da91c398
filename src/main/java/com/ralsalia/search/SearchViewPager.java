/*
 * ViewPager that setSlide(false) can stop from paging. When disabled, it neither intercepts nor
 * handles touches, so swipes do not turn pages and the pager consumes none of them.
 */
package com.ralsalia.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SearchViewPager extends ViewPager {

    public SearchViewPager(@NonNull Context context) {
        super(context);
    }
    /**
     * Paging is on until setSlide(false) is called.
     */
    private boolean canSlide = true;
    public void setSlide(boolean canSlide){
        this.canSlide = canSlide;
    }
    public SearchViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canSlide){
            return super.onInterceptTouchEvent(ev);

        }else {
            // Not intercepting leaves the gesture with the child that received it.
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canSlide){
            return super.onTouchEvent(ev);

        }else {
            // Returning false marks the event as unconsumed, so the pager does not page.
            return false;
        }
    }
}
