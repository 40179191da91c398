package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages can be turned by swiping until setDragUnable; after that only code turns
 * them.
 */
public class NoDragViewPager extends ViewPager {

    private boolean mDragEnable = true;

    public NoDragViewPager(Context context) {
        super(context);
    }

    public NoDragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragUnable() {
        mDragEnable = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragEnable && super.onTouchEvent(ev);
    }
}
