/*
 * A RecyclerView that claims the gesture on touch down so its ancestors cannot intercept it. It
 * hands interception back once the finger has moved more than 50 px vertically, which lets a
 * vertically scrolling parent take over. It also reports window visibility changes to an optional
 * listener.
 */
package com.ralsalia.launcher.newscard.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BannerRecyclerView extends RecyclerView {

    private onVisibleChangeListener mVisibleChangeCallBack = null;

    private float mLastYIntercept = 0f;

    public BannerRecyclerView(Context context) {
        super(context);
    }

    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float currY = event.getY();
                // The distance is measured from the down Y, not from the previous move, because
                // mLastYIntercept is only set on ACTION_DOWN. getAction is not masked, so pointer
                // events carrying index bits match neither case.
                if (Math.abs(currY - mLastYIntercept) > 50 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mLastYIntercept = event.getY();
                if (getParent() != null){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mVisibleChangeCallBack != null){
            // Only VISIBLE reports true. INVISIBLE and GONE both report false.
            mVisibleChangeCallBack.onVisibleChange(visibility == VISIBLE);
        }
    }

    /**
     * Only drops the listener reference. No other state is cleared.
     */
    public void recycle() {
        mVisibleChangeCallBack = null;
    }

    public void setVisibleChangeCallBack(onVisibleChangeListener callback){
        mVisibleChangeCallBack = callback;
    }

    public interface onVisibleChangeListener{
        void onVisibleChange(boolean visible);
    }
}
