package com.ralsadex.mie.launcher.lscreen.utils;

import android.util.Log;

/**
 * One-line debug log under a fixed tag, written only while Logger.DEBUG is on.
 */
public class LLog {

    private static final String TAG = "LScreen";

    private LLog() {
    }

    public static void v(String msg) {
        if (Logger.DEBUG) Log.v(TAG, msg);
    }

    public static void e(String msg) {
        if (Logger.DEBUG) Log.e(TAG, msg);
    }
}
