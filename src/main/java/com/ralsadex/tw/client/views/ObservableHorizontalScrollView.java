/*
 * HorizontalScrollView that reports each scroll offset change, with the new and old x and y
 * values, to one optional listener after the base class has handled it.
 */
package com.ralsadex.tw.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ObservableHorizontalScrollView extends HorizontalScrollView {

    private ScrollViewListener listener = null;

    public interface ScrollViewListener {
        void onScrolled(ObservableHorizontalScrollView observableScrollView, int x, int y, int oldx,
                        int oldy);
    }

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            listener.onScrolled(this, x, y, oldx, oldy);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the previous one, and null stops the
     * callbacks.
     */
    public void setScrollViewListener(ScrollViewListener l) {
        listener = l;
    }
}
