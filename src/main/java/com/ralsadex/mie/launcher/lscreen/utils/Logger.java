package com.ralsadex.mie.launcher.lscreen.utils;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Debug log of the side screen: nothing is written unless DEBUG is on. Messages with arguments
 * are String.format patterns.
 */
public class Logger {

    public static boolean DEBUG = false;

    private static final String TAG = "LScreen";

    private Logger() {
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0 || msg == null) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(msg);
            for (Object a : args) {
                sb.append(' ').append(a);
            }
            return sb.toString();
        }
    }

    public static void v(String tag, String msg, Object... args) {
        if (DEBUG) Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        if (DEBUG) Log.d(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        if (DEBUG) Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        if (DEBUG) Log.e(tag, format(msg, args));
    }

    public static void v(Object msg) {
        if (DEBUG) Log.v(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        if (DEBUG) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        if (DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        if (DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }

    public static void sysout(Object msg) {
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void printExc(Class<?> cls, Throwable e) {
        if (DEBUG && e != null) {
            Log.w(cls == null ? TAG : cls.getSimpleName(), Log.getStackTraceString(e));
        }
    }
}
