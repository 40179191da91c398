package com.ralsalia.newsflow.independent.util;

import android.util.Log;

/** Log helper of the independent news pieces: formatted error lines and exceptions. */
public class L {
    private static final String TAG = "NewsFlow";

    public static void e(String format, Object... args) {
        Log.e(TAG, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static void err(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
