package com.ralsadex.framework.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Logging front end. Messages are format strings (String.format) and are written to logcat only
 * while debugging is on; printStackTrace does the same for throwables.
 */
public class NLog {

    /** Log type: logcat only. */
    public static final int LOG_TYPE_LOGCAT = 1;
    /** Log type: logcat and standard output. */
    public static final int LOG_TYPE_CONSOLE = 2;

    private static boolean debug = false;
    private static int logType = LOG_TYPE_LOGCAT;

    private NLog() {
    }

    public static void setDebug(boolean isDebug, int type) {
        debug = isDebug;
        logType = type;
    }

    public static boolean isDebug() {
        return debug;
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
        } catch (IllegalFormatException e) {
            return msg;
        }
    }

    private static void log(int priority, String tag, String msg, Object... args) {
        if (!debug) {
            return;
        }
        String text = format(msg, args);
        Log.println(priority, tag, text);
        if (logType == LOG_TYPE_CONSOLE) {
            System.out.println(tag + ": " + text);
        }
    }

    public static void v(String tag, String msg, Object... args) {
        log(Log.VERBOSE, tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        log(Log.INFO, tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        log(Log.WARN, tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        log(Log.ERROR, tag, msg, args);
    }

    public static void e(String tag, Throwable e) {
        if (debug) {
            Log.e(tag, e == null ? "null" : e.getMessage(), e);
        }
    }

    public static void printStackTrace(Throwable e) {
        if (debug && e != null) {
            Log.w("NLog", Log.getStackTraceString(e));
        }
    }
}
