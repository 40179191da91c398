package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of the feedback form: shows every touch to a listener before the children get it.
 */
public class FeedBackFrameLayout extends FrameLayout {

    public interface DispatchTouchListener {
        void onTouch(MotionEvent event);
    }

    private DispatchTouchListener mListener;

    public FeedBackFrameLayout(Context context) {
        super(context);
    }

    public FeedBackFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatchTouchListener(DispatchTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            mListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
