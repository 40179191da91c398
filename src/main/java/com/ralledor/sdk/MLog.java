package com.ralledor.sdk;

import android.util.Log;

/**
 * Module log: tag plus a String.format message.
 */
public class MLog {
    private static String format(String fmt, Object... args) {
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }

    public static void v(String tag, String fmt, Object... args) {
        Log.v(tag, format(fmt, args));
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void printStackTrace(Throwable e) {
        Log.w("NovaSDK", Log.getStackTraceString(e));
    }
}
