/*
 * Calls onLoadMore when the list is scrolled so its last items are visible, at most once per
 * increase in item count. It first ignores scroll events until the list holds at least
 * mRecommendCount items. The next event only records the count, and later events trigger a load
 * once the end is reached. After each trigger, loading stays blocked until getItemCount grows
 * beyond the recorded total.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;

public abstract class OnFinalScrollListener extends RecyclerView.OnScrollListener {
    /** 之前加载数据项的信息 */
    private int mPreviousTotal = -1;
    /** 是否正在加载 */
    private boolean mLoading = true;
    private int mVisibleItemCount;
    private int mTotalItemCount;
    private int mFirstVisibleItem;
    /** 是否已经过第一次scrolled的过滤。 */
    private boolean mIgnoredFirstScrolled = true;
    private LinearLayoutManager mLinearLayoutManager;
    private static final String TAG = "OnFinalScrollListener";

    /** 推荐区的推荐项 */
    private int mRecommendCount;

    /**
     * Leaves mLinearLayoutManager null, so onScrolled would throw; use the two-argument
     * constructor.
     */
    public OnFinalScrollListener() {
    }

    public OnFinalScrollListener(LinearLayoutManager layoutManager, int recommendCount) {
        mLinearLayoutManager = layoutManager;
        mRecommendCount = recommendCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mVisibleItemCount = recyclerView.getChildCount();
        mTotalItemCount = mLinearLayoutManager.getItemCount();
        mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (DebugUtils.isDebug()) {
            NLog.i(TAG, "onScrolled mVisibleItemCount %d, mTotalItemCount %d, " +
                            "mFirstVisibleItem %d, mRecommendCount %d",
                    mVisibleItemCount, mTotalItemCount, mFirstVisibleItem, mRecommendCount);
        }

        // With exactly one recommendation the listener never loads more.
        if (mRecommendCount == 1) {
            if (DebugUtils.isDebug()) {
                NLog.i(TAG,"只有一个推荐项的时候不处理!!");
            }
            return;
        }

        if (mIgnoredFirstScrolled) {
            // The event that clears the flag also returns, so counting starts with the next event.
            if (mTotalItemCount >= mRecommendCount) {
                mIgnoredFirstScrolled = false;
            }
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "过滤首次进入时默认执行的loadMore,这个是我们不想要的行为。");
            }
            return;
        }

        if (mLoading) {
            if (mTotalItemCount > mPreviousTotal) {
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "数据加载结束");
                }
                mLoading = false;
                mPreviousTotal = mTotalItemCount;
            }
        }

        // Fires when items before the first visible one cover everything not on screen. Example:
        // 10 items, 4 visible, first visible 6 gives 10 - 4 = 6 <= 6.
        if (!mLoading && (mTotalItemCount - mVisibleItemCount) <= (mFirstVisibleItem)) {

            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "start onLoadMore");
            }
            onLoadMore();
            mLoading = true;
        }
    }

    public abstract void onLoadMore();

}
