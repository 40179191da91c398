/*
 * A divider decoration that gives every item the standard divider offset except the item at
 * adapter position 0, which gets no extra space.
 */
package com.ralsalia.newsflow.independent.hotUrl.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewDivider extends DividerItemDecoration {

    public RecycleViewDivider(Context context, int orientation) {
        super(context, orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Only position 0 is excluded, so views without a position (NO_POSITION, -1) still receive
        // the offset.
        if (pos != 0) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
