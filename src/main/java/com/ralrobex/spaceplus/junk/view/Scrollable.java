package com.ralrobex.spaceplus.junk.view;

import android.view.ViewGroup;

/**
 * Base interface representing a Parent View of ObservableScrollViewCallbacks.
 */
public interface Scrollable {

    /**
     * Specify callbacks.
     *
     * @param callbacks ObservableScrollViewCallbacks.
     */
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * Add callbacks.
     *
     * @param callbacks ObservableScrollViewCallbacks.
     */
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * Remove a callback.
     *
     * @param callbacks ObservableScrollViewCallbacks.
     */
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * Clear all callbacks.
     */
    public void clearScrollViewCallbacks();

    /**
     * Specify touch interception hooks.
     * In order to make ViewPagerTabHeaderLayout work while Scrollable.onInterceptTouchEvent view behaves not suitable, you can change touch interception.
     * If you want to disable Scrollable.onInterceptTouchEvent behavior for pass a null argument to this method.
     *
     * @param viewGroup ViewGroup that intercepts touch events.
     */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    /**
     * Get the value representing Scrollable's vertical offset. Scrollable.getTop() will not always represent the current scroll position.
     *
     * @return Current Scrollable's scroll Y position. In the case of ListView, the value will be based on the assumption that each row has the same height.
     */
    public int getCurrentScrollY();

    /**
     * Scroll vertically to a specified Y position.
     *
     * @param scrollY Y position you want to scroll to.
     */
    void scrollVerticallyTo(int scrollY);
}
