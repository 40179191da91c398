package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The home-screen pages (CellLayouts, and the custom-content page left of them); only the current
 * page is visible. A horizontal swipe moves one page; the launcher hears of each page change.
 */
public class Workspace extends FrameLayout {
    public int mDefaultPage = 0;
    private int mCurrentPage = 0;
    private boolean mOverviewMode;
    private boolean mScrollEnabled = true;
    private View mCustomContent;
    private float mDownX;
    private float mDownY;

    public Workspace(Context context) {
        super(context);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    void setCurrentPage(int page) {
        int old = mCurrentPage;
        mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == mCurrentPage ? View.VISIBLE : View.GONE);
        }
        if (old != mCurrentPage) {
            ((Launcher) getContext()).onPageSwitched(getChildAt(old), getChildAt(mCurrentPage));
        }
    }

    /** The left custom-content page: page 0, and the default page moves right of it. */
    public void addToCustomContentPage(View customContent) {
        mCustomContent = customContent;
        addView(customContent, 0, new FrameLayout.LayoutParams(-1, -1));
        mDefaultPage++;
        mCurrentPage++;
    }

    /** Past the touch slop and more sideways than up or down: a page swipe, not a scroll of the page. */
    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        return mScrollEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mScrollEnabled && isSwipe(ev)) {
            setCurrentPage(mCurrentPage + (ev.getX() > mDownX ? -1 : 1));
        }
        return true;
    }

    /** A page that shows an overlay holds the pages still while it is up. */
    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public int getPageNearestToCenterOfScreen() {
        return mCurrentPage;
    }

    public boolean isInOverviewMode() {
        return mOverviewMode;
    }

    /** Page changes here are immediate: the workspace is never between states. */
    public boolean isSwitchingState() {
        return false;
    }

    public boolean isOnOrMovingToCustomContent() {
        return mCustomContent != null && getChildAt(mCurrentPage) == mCustomContent;
    }

    public void moveToDefaultScreen(boolean animate) {
        setCurrentPage(mDefaultPage);
    }

    /** Screen ids are the page indexes. */
    public long getScreenIdForPageIndex(int index) {
        return index;
    }
}
