package com.ralrobex.spaceplus.junk.view;

/**
 * For each gesture the order is onDownMotionEvent, then any onScrollChanged calls, then
 * onUpOrCancelMotionEvent. That last call gets STOP if the starting down event was cancelled.
 */
public interface ObservableScrollViewCallbacks {
    /**
     * Called when the ListView or ScrollView's scroll position is changed.
     *
     * @param scrollY The current vertical scroll origin.
     * @param firstScroll True when this is the first scroll event when the user starts scrolling.
     * @param dragging True when the view is being dragged.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when the down motion event is dispatched.
     * This is the first event dispatched as a scroll gesture, and will be also dispatched when ListView.onInterceptTouchEvent or
     * ScrollView.onInterceptTouchEvent intercepts the gesture.
     */
    void onDownMotionEvent();

    /**
     * Called when the up or cancel motion event is dispatched.
     * This event will be dispatched in the timings below:
     * 1. When the down motion event that started capturing scroll event is cancelled.
     * 2. This is the last event dispatched in a series of scroll event.
     *
     * @param scrollState The last scroll state. This will be STOP or UP. If the down motion event
     *                    that started capturing scroll is cancelled, this will be STOP.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);

    /**
     * @return int 扩展的head的纵向偏移.
     */
    int computeExtraHeadOffsetsY();
}
