package com.ralsadex.mie.launcher.lscreen.view.news;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;

/**
 * ListView with pull-to-refresh: pulling down from the top further than REFRESH_DISTANCE dp and
 * letting go asks the listener to refresh. A header line shows the pull, the refresh and, after
 * it, a short tip (e.g. how many news came); it comes with the listener, so a list that never
 * refreshes keeps its rows at their data positions.
 */
public class ListViewPullRefresh extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int REFRESH_DISTANCE = 60;
    private static final long TIP_DURATION = 2000;

    private final TextView mHeader;
    private OnRefreshListener mListener;
    private float mDownY = -1;
    private boolean mRefreshing;

    private final Runnable mHideTip = new Runnable() {
        @Override
        public void run() {
            if (!mRefreshing) {
                mHeader.setVisibility(View.GONE);
            }
        }
    };

    public ListViewPullRefresh(Context context) {
        this(context, null);
    }

    public ListViewPullRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        int pad = dp(12);
        mHeader.setPadding(pad, pad, pad, pad);
        mHeader.setVisibility(View.GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        if (getHeaderViewsCount() == 0) {
            addHeaderView(mHeader, null, false);
        }
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the refreshing state (the caller starts the refresh itself). */
    public void setRefreshing() {
        mRefreshing = true;
        removeCallbacks(mHideTip);
        mHeader.setText(R.string.pull_refresh_refreshing);
        mHeader.setVisibility(View.VISIBLE);
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(View.GONE);
    }

    /** Ends the refresh and shows the text in the header for a moment. */
    public void showTip(String tip) {
        mRefreshing = false;
        removeCallbacks(mHideTip);
        mHeader.setText(tip);
        mHeader.setVisibility(View.VISIBLE);
        postDelayed(mHideTip, TIP_DURATION);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0 && atTop()) {
                    mDownY = ev.getY();
                }
                if (mDownY >= 0 && !mRefreshing) {
                    boolean far = ev.getY() - mDownY > dp(REFRESH_DISTANCE);
                    if (ev.getY() > mDownY) {
                        mHeader.setText(far ? R.string.pull_refresh_release : R.string.pull_refresh_pull);
                        mHeader.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownY >= 0 && !mRefreshing) {
                    boolean far = ev.getY() - mDownY > dp(REFRESH_DISTANCE);
                    if (far && ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
                        mListener.onRefresh();
                    } else {
                        mHeader.setVisibility(View.GONE);
                    }
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
