package com.ralsalia.newsflow.delail.util.log;

import android.util.Log;

/**
 * Error log of the news flow under one tag.
 */
public class Logger {
    private static final String TAG = "NewsFlow";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
