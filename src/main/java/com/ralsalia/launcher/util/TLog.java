package com.ralsalia.launcher.util;

import android.util.Log;

/**
 * The launcher's log calls, all under one "Launcher." tag prefix.
 */
public class TLog {
    private static final String PREFIX = "Launcher.";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(PREFIX + tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }
}
