package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** The home-screen pages (CellLayouts); only the current page is visible. */
public class Workspace extends FrameLayout {
    public int mDefaultPage = 0;
    private int mCurrentPage = 0;
    private boolean mOverviewMode;

    public Workspace(Context context) {
        super(context);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    void setCurrentPage(int page) {
        mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == mCurrentPage ? View.VISIBLE : View.GONE);
        }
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

    /** The host adds no custom-content page to the workspace. */
    public boolean isOnOrMovingToCustomContent() {
        return false;
    }

    public void moveToDefaultScreen(boolean animate) {
        setCurrentPage(mDefaultPage);
    }

    /** Screen ids are the page indexes. */
    public long getScreenIdForPageIndex(int index) {
        return index;
    }
}
