/*
 * Forwards each message to the android Log method of the same level, gated by DEBUG.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.util.Log;

public class LogUtil {
    /**
     * This is a compile-time constant, so with false the compiler can drop every call body.
     */
    public static final boolean DEBUG = true;

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }
    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }
    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }
}
