package com.ralsadex.support.cardlist.manage.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer the drag image is drawn in. While a drag runs it takes the touch events and hands them to
 * its DragController.
 */
public class DragContainer extends FrameLayout {
    private DragController mDragController;

    public DragContainer(Context context) {
        super(context);
    }

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    public DragController getDragController() {
        return mDragController;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.isDraging()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragController != null && mDragController.isDraging()) {
            return mDragController.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /** Position of a descendant's top left corner in this container's coordinates. */
    int[] getLocationInContainer(View descendant) {
        int x = 0;
        int y = 0;
        View v = descendant;
        while (v != null && v != this) {
            x += v.getLeft() - v.getScrollX();
            y += v.getTop() - v.getScrollY();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return new int[]{x, y};
    }
}
