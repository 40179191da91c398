/*
 * Sends SDK log messages to Android's Log under one shared tag, dropping them unless debug mode is
 * on and the message is non-null. The debug flag is set once, when the class is first loaded, from
 * the host app's debuggable flag. That happens only if StatisticsSdk's application context is
 * already set at load time; otherwise mDebug stays false unless code assigns it directly.
 */
package com.calsario.sdk.tools;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.calsario.sdk.StatisticsSdk;

public class LogUtils {

    public static String mLogTag = "statistics sdk";
    /**
     * Public and mutable, so callers can turn logging on or off after the static block has run.
     */
    public static boolean mDebug = false;

    /**
     * Each logger checks the flag first, so a disabled logger does no work; null messages are
     * dropped before they reach Log.
     */
    public static void D(String message) {
        if (mDebug && message != null)
            Log.d(mLogTag, message);
    }

    public static void E(String message) {
        if (mDebug && message != null)
            Log.e(mLogTag, message);
    }

    public static void I(String message) {
        if (mDebug && message != null)
            Log.i(mLogTag, message);
    }

    public static void V(String message) {
        if (mDebug && message != null)
            Log.v(mLogTag, message);
    }

    public static void W(String message) {
        if (mDebug && message != null)
            Log.w(mLogTag, message);
    }

    ///////////////////////////////////////////////////////////////////////////
    //带有Throwable
    public static void D(String message, Throwable e) {
        // Same gate as the message-only variants; the Throwable may be null and is handed to Log
        // as is.
        if (mDebug && message != null)
            Log.d(mLogTag, message, e);
    }

    public static void E(String message, Throwable e) {
        if (mDebug && message != null)
            Log.e(mLogTag, message, e);
    }

    public static void I(String message, Throwable e) {
        if (mDebug && message != null)
            Log.i(mLogTag, message, e);
    }

    public static void V(String message, Throwable e) {
        if (mDebug && message != null)
            Log.v(mLogTag, message, e);
    }

    public static void W(String message, Throwable e) {
        if (mDebug && message != null)
            Log.w(mLogTag, message, e);
    }

    static {
        //设置debug标志
        if (StatisticsSdk.mApplicationContext != null) {
            // Read only once, in the static initializer, so a context set after class load never
            // changes mDebug.
            ApplicationInfo info = StatisticsSdk.mApplicationContext.getApplicationInfo();
            // Masks out the debuggable bit of the flags field; any nonzero result means the app
            // was built debuggable.
            mDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

}
