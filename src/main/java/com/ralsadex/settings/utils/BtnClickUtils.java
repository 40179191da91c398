package com.ralsadex.settings.utils;

import android.os.SystemClock;

public class BtnClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long sLastClickTime;

    /** True when this click comes within 500 ms of the last one that counted. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
