package com.ralsalia.privateApp.util;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * GridLayoutManager that survives the adapter changing under a running layout pass (the
 * "Inconsistency detected" IndexOutOfBoundsException): the pass is dropped and logged.
 */
public class GridLayoutManagerWapper extends GridLayoutManager {

    public GridLayoutManagerWapper(Context context, int spanCount, int orientation,
                                   boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("GridLayoutManagerWapper", "layout skipped: " + e.getMessage());
        }
    }
}
