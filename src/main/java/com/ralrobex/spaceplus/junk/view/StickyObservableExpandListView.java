package com.ralrobex.spaceplus.junk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that reports its scroll offset to ObservableScrollViewCallbacks and asks an
 * OnHeaderUpdateListener to pin the header of the group at the top.
 */
public class StickyObservableExpandListView extends ExpandableListView implements Scrollable, AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /** groupPos is the group at the top; headerChange is true when the data changed. */
        void updatePinnedHeader(int groupPos, boolean headerChange);

        int getHeaderHeight();

        void hideHeaderView();

        /** Offset to move the pinned header up when the next group pushes it. */
        void onTopTrans(int trans);
    }

    private OnHeaderUpdateListener mHeaderUpdateListener;
    private ObservableScrollViewCallbacks mCallbacks;
    private boolean mShouldDrawHead;
    private boolean mDisableScroll;
    private boolean mFirstScroll = true;
    private boolean mDragging;
    private int mScrollY;

    public StickyObservableExpandListView(Context context) {
        this(context, null);
    }

    public StickyObservableExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
    }

    public void setShouldDrawHead(boolean shouldDrawHead) {
        mShouldDrawHead = shouldDrawHead;
        if (!shouldDrawHead && mHeaderUpdateListener != null) {
            mHeaderUpdateListener.hideHeaderView();
        }
    }

    public void setDisableScroll(boolean disableScroll) {
        mDisableScroll = disableScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDisableScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (mCallbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDragging = true;
                    mFirstScroll = true;
                    mCallbacks.onDownMotionEvent();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragging = false;
                    mCallbacks.onUpOrCancelMotionEvent(ScrollState.STOP);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = getChildAt(0);
        if (first != null) {
            // Rows above the first visible one are counted at the first row's height.
            int scrollY = firstVisibleItem == 0 ? -first.getTop()
                    : -first.getTop() + getChildAt(0).getHeight() * firstVisibleItem;
            mScrollY = scrollY;
            if (mCallbacks != null) {
                mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
                mFirstScroll = false;
            }
        }
        updateHeader(firstVisibleItem);
    }

    private void updateHeader(int firstVisibleItem) {
        if (mHeaderUpdateListener == null) {
            return;
        }
        if (!mShouldDrawHead || getExpandableListAdapter() == null) {
            mHeaderUpdateListener.hideHeaderView();
            return;
        }
        int extra = mCallbacks != null ? mCallbacks.computeExtraHeadOffsetsY() : 0;
        int firstPos = pointToPosition(0, extra);
        if (firstPos == INVALID_POSITION) {
            firstPos = firstVisibleItem;
        }
        int groupPos = getPackedPositionGroup(getExpandableListPosition(firstPos));
        mHeaderUpdateListener.updatePinnedHeader(groupPos, false);
        // Push the pinned header up as the next group's row reaches it.
        int headerHeight = mHeaderUpdateListener.getHeaderHeight();
        int nextPos = pointToPosition(0, extra + headerHeight);
        int trans = 0;
        if (nextPos != INVALID_POSITION && groupPos >= 0) {
            int nextGroup = getPackedPositionGroup(getExpandableListPosition(nextPos));
            View next = getChildAt(nextPos - getFirstVisiblePosition());
            if (nextGroup != groupPos && next != null) {
                trans = Math.min(0, next.getTop() - headerHeight - extra);
            }
        }
        mHeaderUpdateListener.onTopTrans(trans + extra);
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        if (mCallbacks == callbacks) {
            mCallbacks = null;
        }
    }

    @Override
    public void clearScrollViewCallbacks() {
        mCallbacks = null;
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
    }

    @Override
    public int getCurrentScrollY() {
        return mScrollY;
    }

    @Override
    public void scrollVerticallyTo(int scrollY) {
        View first = getChildAt(0);
        if (first != null && first.getHeight() > 0) {
            setSelectionFromTop(scrollY / first.getHeight(), -(scrollY % first.getHeight()));
        }
    }
}
