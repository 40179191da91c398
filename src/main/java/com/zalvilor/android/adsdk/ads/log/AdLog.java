/*
 * Routes each logging call to one private writer that prints to the Android log under the tag
 * "adSdk". A line is printed only when three switches all allow it: the SDK-wide flag from
 * HkMobileAds.isOpenLog(), the per-call enabled argument, and the static enabled field. The force
 * variants set the static field to true before writing, so ordinary calls that follow also print
 * until something clears the field again. The error variants take an optional Throwable and append
 * its stack trace.
 */
package com.zalvilor.android.adsdk.ads.log;

import android.util.Log;

import com.zalvilor.android.adsdk.ads.HkMobileAds;

public class AdLog {
    /**
     * Global switch, checked in writeLog after the other two conditions; callers can clear it to
     * silence output, and any force call sets it back to true.
     */
    public static boolean enabled = true;

    public static void debug(String msg, Object... args) {
        debug(true, msg, args);
    }

    public static void info(String msg, Object... args) {
        info(true, msg, args);
    }
    public static void forceInfo(String msg, Object... args) {
        enabled = true;
        forceInfo(true, msg, args);
    }
    public static void warn(String msg, Object... args) {
        warn(true, msg, args);
    }

    public static void error(String msg, Object... args) {
        // A null first argument cannot match the boolean overload, so this resolves to
        // error(Throwable, String, Object...) with no exception attached.
        error(null, msg, args);
    }
    public static void forceError(String msg, Object... args) {
        enabled = true;
        forceError(null, msg, args);
    }
    public static void debug(boolean enabled, String msg, Object... args) {
        writeLog(Log.DEBUG, null, enabled, msg, args);
    }

    public static void info(boolean enabled, String msg, Object... args) {
        writeLog(Log.INFO, null, enabled, msg, args);
    }
    public static void warn(boolean enabled, String msg, Object... args) {
        writeLog(Log.WARN, null, enabled, msg, args);
    }

    public static void error(boolean enabled, String msg, Object... args) {
        error(null, enabled, msg, args);
    }
    public static void forceInfo(boolean enabled, String msg, Object... args) {
        // The parameter shadows the field, hence the qualified name; the parameter still gates
        // this particular write.
        AdLog.enabled = true;
        writeLog(Log.INFO, null, enabled, msg, args);
    }

    public static void error(Throwable e) {
        // Resolves to error(Throwable, String, Object...) with a null message, so writeLog prints
        // the exception's own message followed by its stack trace.
        error(e, null);
    }

    public static void forceError(Throwable e) {
        forceError(e, null);
    }
    public static void error(Throwable e, String msg, Object... args) {
        error(e, true, msg, args);
    }
    public static void forceError(Throwable e, String msg, Object... args) {
        enabled = true;
        forceError(e, true, msg, args);
    }

    public static void error(Throwable e, boolean enabled, String msg, Object... args) {
        writeLog(Log.ERROR, e, enabled, msg, args);
    }

    /**
     * Builds the line in three steps: optional formatting, then exception text, then printing at
     * the given Log priority.
     */
    private static void writeLog(int level, Throwable e, boolean enabled, String msg, Object... args) {
        if (!HkMobileAds.isOpenLog() || !enabled) return;
        if (!AdLog.enabled) return;

        for (int i = 0; i < args.length; ++i) {
            if (args[i] instanceof String) {
                if (args[i] == null) args[i] = "";
            }
        }

        // Formatting happens only when arguments are passed, so debug("a %s", "x") prints "a x"
        // while a bare "100%" prints unchanged.
        if (args.length > 0) {
            msg = String.format(msg, args);
        }

        if (e != null) {
            if (msg == null) msg = e.getMessage();
            // With an exception, the message and the full stack trace are joined by a newline into
            // one log entry.
            msg = String.format("%1$s\n%2$s", msg, Log.getStackTraceString(e));
        }

        Log.println(level, "adSdk", msg);
    }

    public static void forceError(Throwable e, boolean enabled, String msg, Object... args) {
        AdLog.enabled = true;
        writeLog(Log.ERROR, e, enabled, msg, args);
    }
}
