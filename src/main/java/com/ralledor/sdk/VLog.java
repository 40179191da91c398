package com.ralledor.sdk;

import android.util.Log;

/**
 * SDK log under the one tag "NovaSDK".
 */
public class VLog {
    private static final String TAG = "NovaSDK";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.w(TAG, Log.getStackTraceString(e));
    }
}
