package com.ralsadex.mibc;

import com.ralsadex.base.PushActivityLifecycleLogger;

/**
 * Whether the host app is in the foreground, as seen by the activity lifecycle logger that
 * TclPusher registers on the Application.
 */
public class PushLifecycleHandler {
    public static boolean isApplicationInForeground() {
        return PushActivityLifecycleLogger.isForeground();
    }
}
