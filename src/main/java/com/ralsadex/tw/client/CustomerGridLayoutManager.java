/*
 * GridLayoutManager whose vertical scrolling stays off until setScrollVerticallyEnabled(true) is
 * called; even then it scrolls vertically only when the base class allows it, for example with a
 * vertical orientation.
 */
package com.ralsadex.tw.client;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class CustomerGridLayoutManager extends GridLayoutManager {

    /**
     * Starts false, so a new instance blocks vertical scrolling.
     */
    private boolean scrollVerticallyEnabled = false;

    public CustomerGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollVerticallyEnabled(boolean enabled) {
        this.scrollVerticallyEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollVerticallyEnabled && super.canScrollVertically();
    }

    public CustomerGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomerGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

}
