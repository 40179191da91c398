/*
 * Stand-in for the Facebook core SDK's FacebookSdk: records the settings it is given and talks to
 * no Facebook server.
 */
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public final class FacebookSdk {
    private static volatile Executor sExecutor;
    private static volatile boolean sInitialized;
    private static volatile boolean sDebugEnabled;
    private static final Set<LoggingBehavior> sLoggingBehaviors = new HashSet<LoggingBehavior>();

    public static void setExecutor(Executor executor) {
        sExecutor = executor;
    }

    public static synchronized void sdkInitialize(Context context) {
        sInitialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (sLoggingBehaviors) {
            sLoggingBehaviors.add(behavior);
        }
    }
}
