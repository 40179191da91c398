package com.ralsadex.hawk.framework.log;

import android.util.Log;

/**
 * 日志工具: thin wrapper over android.util.Log. The message is a format string when arguments
 * follow it (String.format), otherwise it is logged as given.
 */
public final class NLog {

    private NLog() {
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void v(String tag, String msg, Object... args) {
        Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void printStackTrace(Throwable t) {
        if (t != null) {
            Log.w("NLog", Log.getStackTraceString(t));
        }
    }
}
