package com.ralsalia.newsflow.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * The support library's pull-to-refresh layout with a second, bottom refresh: dragging up when
 * the list cannot scroll further down starts it (unless turned off with setDragUpEnable) and
 * calls OnBottomRefreshListener. A header or bottom title given while that refresh runs shows
 * as a line of text at the top or bottom edge, and stays a moment after the refresh ends.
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
    private TextView mTitleView;
    private boolean mTitleAtTop;
    private final Runnable mHideTitle = new Runnable() {
        @Override
        public void run() {
            mTitleView.setVisibility(GONE);
        }
    };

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
        if (!refreshing) {
            hideTitleLater();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            hideTitleLater();
        }
    }

    public boolean isBottomRefreshing() {
        return mBottomRefreshing;
    }

    public void setHeaderTitle(CharSequence title) {
        mHeaderTitle = title;
        if (isRefreshing()) {
            showTitle(title, true);
        }
    }

    public CharSequence getHeaderTitle() {
        return mHeaderTitle;
    }

    public void setBottomTitle(CharSequence title) {
        mBottomTitle = title;
        if (mBottomRefreshing) {
            showTitle(title, false);
        }
    }

    /** Added after the list, so the list stays the layout's target. */
    private void showTitle(CharSequence title, boolean atTop) {
        if (mTitleView == null) {
            mTitleView = new TextView(getContext());
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setTextColor(Color.BLACK);
            mTitleView.setBackgroundColor(Color.WHITE);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            mTitleView.setPadding(padding, padding, padding, padding);
            addView(mTitleView);
        }
        removeCallbacks(mHideTitle);
        mTitleAtTop = atTop;
        mTitleView.setText(title);
        mTitleView.setVisibility(VISIBLE);
        requestLayout();
    }

    private void hideTitleLater() {
        if (mTitleView != null) {
            removeCallbacks(mHideTitle);
            postDelayed(mHideTitle, 1500);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTitleView != null) {
            mTitleView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleView != null) {
            int y = mTitleAtTop ? 0 : getMeasuredHeight() - mTitleView.getMeasuredHeight();
            mTitleView.layout(0, y, getMeasuredWidth(), y + mTitleView.getMeasuredHeight());
        }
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
