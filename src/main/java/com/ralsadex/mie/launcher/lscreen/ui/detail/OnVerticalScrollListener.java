package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.support.v7.widget.RecyclerView;

/**
 * Turns a list's vertical scrolling into four events: reached the top, reached the bottom, moved
 * up, moved down.
 */
public abstract class OnVerticalScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom();
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }
    }

    protected void onScrolledUp() {
    }

    protected void onScrolledDown() {
    }

    protected void onScrolledToTop() {
    }

    protected void onScrolledToBottom() {
    }
}
