package com.ralsalia.newsflow.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The support library's pull-to-refresh layout with a second, bottom refresh: dragging up when
 * the list cannot scroll further down starts it (unless turned off with setDragUpEnable) and
 * calls OnBottomRefreshListener. It also keeps the titles the news flow shows for the header
 * and the bottom state.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnBottomRefreshListener {
        void onBottomRefresh();
    }

    private OnBottomRefreshListener mBottomListener;
    private boolean mDragUpEnable = true;
    private boolean mBottomRefreshing;
    private CharSequence mHeaderTitle;
    private CharSequence mBottomTitle;
    private float mDownY;
    private final int mTouchSlop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnBottomRefreshListener(OnBottomRefreshListener listener) {
        mBottomListener = listener;
    }

    public void setDragUpEnable(boolean enable) {
        mDragUpEnable = enable;
    }

    public void setBottomRefreshing(boolean refreshing) {
        mBottomRefreshing = refreshing;
    }

    public boolean isBottomRefreshing() {
        return mBottomRefreshing;
    }

    public void setHeaderTitle(CharSequence title) {
        mHeaderTitle = title;
    }

    public CharSequence getHeaderTitle() {
        return mHeaderTitle;
    }

    public void setBottomTitle(CharSequence title) {
        mBottomTitle = title;
    }

    public CharSequence getBottomTitle() {
        return mBottomTitle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragUpEnable && !mBottomRefreshing && !isRefreshing()
                        && mDownY - ev.getY() > mTouchSlop && !canChildScrollDown()) {
                    mBottomRefreshing = true;
                    if (mBottomListener != null) {
                        mBottomListener.onBottomRefresh();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canChildScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(1)) {
                return true;
            }
        }
        return false;
    }
}
