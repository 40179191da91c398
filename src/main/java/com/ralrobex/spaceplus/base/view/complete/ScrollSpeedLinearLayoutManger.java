/*
 * Linear layout manager whose smooth scrolls snap the target item to the top of the list at a
 * speed held in a mutable field. smoothScrollToPosition starts a TopSnappedSmoothScroller that
 * reads that field for its per-pixel speed, and setSpeedSlow and setSpeedFast rescale it by screen
 * density.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public  class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private float MILLISECONDS_PER_INCH = 0.03f;

    private Context contxt;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.contxt = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        //滚动时将目标项对齐到顶部
        RecyclerView.SmoothScroller    smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);

        // Overwrites the speed with 50, which later speed calculations read until setSpeedSlow or
        // setSpeedFast is called.
        MILLISECONDS_PER_INCH = 50f;


    }
    /**
     * The density multiplied in here is divided out again when the speed is used, so scrolling
     * runs at 0.3 ms per pixel on any screen.
     */
    public void setSpeedSlow() {
        MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.3f;

    }

    public void setSpeedFast() {
        MILLISECONDS_PER_INCH = contxt.getResources().getDisplayMetrics().density * 0.03f;

    }
    private class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this
                    .computeScrollVectorForPosition(targetPosition);
        }
        /**
         * With setSpeedFast on a density 3 screen the field is 0.09, giving 0.03 ms per pixel;
         * after the 50 assignment it gives about 16.7.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics ) {
            // Milliseconds per pixel, taken from the speed set on the layout manager and
            // divided by density.
            return MILLISECONDS_PER_INCH/displayMetrics.density;
        }
        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }
}
