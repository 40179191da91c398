/*
 * A RecyclerView that can be set to ignore all touch input and that passes child views to a
 * listener whenever its scroll position changes. setEnableScroll sets a flag that is checked on
 * every touch dispatch. setViewDisplayListener stores the single callback that onScrollChanged
 * uses.
 */
package com.ralsalia.newsflow.independent.hotUrl.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DisableRecyclerView extends RecyclerView{

    /**
     * Starts true, so the view behaves like a plain RecyclerView until setEnableScroll(false) is
     * called.
     */
    private boolean mEnableScroll = true;
    private OnViewDisPlayListener mListener;

    public DisableRecyclerView(Context context) {
        super(context);
    }

    public DisableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewDisplayListener(OnViewDisPlayListener listener){
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Swallow all touch events while scrolling is disabled
        if(!mEnableScroll){
            // Returning true marks the event as consumed without calling super, so item taps are
            // blocked as well as drags.
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    public void setEnableScroll(boolean enable){
        mEnableScroll = enable;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        View child;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            child = getChildAt(i);

            // The test is strict: a child whose top is at or above the scroll offset is skipped.
            // For example, top 120 with scrollY 0 gives 120 and is reported, but top -30 is not.
            // One scroll can report several children, and the same child again on later scrolls.
            if (child.getTop() - getScrollY() > 0) {
                if(mListener != null) {
                    mListener.onViewDisplay(child);
                }
            }
        }
    }

    public interface OnViewDisPlayListener{
        void onViewDisplay(View view);
    }
}
