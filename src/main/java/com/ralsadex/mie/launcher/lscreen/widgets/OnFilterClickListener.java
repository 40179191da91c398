package com.ralsadex.mie.launcher.lscreen.widgets;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming less than MIN_INTERVAL ms after the last one it passed,
 * so a double tap does not act twice.
 */
public abstract class OnFilterClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL = 500L;

    private long mLastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        filterOnclick(v);
    }

    public abstract void filterOnclick(View v);
}
