/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a scroller with adjustable speed.
 * setSpeed stores a milliseconds-per-inch value, and the scroller divides it by screen density to
 * get the time per pixel. A larger value means a slower scroll.
 */
package com.ralsalia.launcher.newscard.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class SmoothScrollManager extends LinearLayoutManager {

    /**
     * The default of 1 ms per inch, divided by density, makes the scroll close to instant until
     * setSpeed is called.
     */
    private float ms_per_inch = 1f;

    public SmoothScrollManager(Context context) {
        super(context);
    }

    public SmoothScrollManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothScrollManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setSpeed(Context context, float speed){
        // The density term adds a small offset. For example, speed 100 on density 2 gives 100.4,
        // which the scroller turns into 100.4 / 2 = 50.2 ms per pixel.
        ms_per_inch = speed + 0.2f * context.getApplicationContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built on every call, so the latest setSpeed value is used for each
        // scroll.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()){
            @Override
            @Nullable
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction is taken from this layout manager, so orientation and reverseLayout
                // are respected.
                return SmoothScrollManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return  ms_per_inch / displayMetrics.density;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);

    }
}
