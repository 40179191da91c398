package com.ralrobex.spaceplus.junk.view;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Scroll helpers beside Scrollable and ObservableScrollViewCallbacks.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Runs {@code runnable} once, after the next layout pass of {@code view}.
     */
    public static void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
