/*
 * Keeps a process-wide screen-lock enable state in a static field and sends in-process exit
 * broadcasts for two scenes. The enable state stays ENABLE_NONE until setScreenLockEnableInfo is
 * called.
 */
package com.ralrobex.spaceplus.screenlock;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrobex.spaceplus.app.SpaceApplication;

public class ScreenLockNotifier {
    public static final int ENABLE_NONE = -1;
    public static final int ENABLE_DISABLED = 0;
    public static final int ENABLE_ENABLED = 1;
    /**
     * Scene codes share values with the enable codes (SCENE_CHARGING equals ENABLE_ENABLED), so
     * the two sets must not be mixed.
     */
    public static final int SCENE_CHARGING = 1;
    public static final int SCENE_NOTIFICATION = 2;
    public static final int SCENE_APP_LOCK = 3;
    public static final int SCENE_ANTIVIRUS = 4;
    public static final int SCENE_MORE_FEATURES = 5;

    public static final String ACTION_SCENE_ANTIVIRUS = "com.ralrobex.spaceplus.screenlock.antivirus.exit";
    public static final String ACTION_SCENE_APPLOCK = "com.ralrobex.spaceplus.screenlock.applock.exit";

    private static int enable_state = ENABLE_NONE;

    /**
     * Only SCENE_ANTIVIRUS and SCENE_APP_LOCK map to an action. Any other value, including the
     * other three scene codes, sends nothing.
     */
    public static void notifyActivityExit(int state) {
        String exitAction = null;
        if (state == SCENE_ANTIVIRUS) {
            exitAction = ACTION_SCENE_ANTIVIRUS;
        } else if (state == SCENE_APP_LOCK) {
            exitAction = ACTION_SCENE_APPLOCK;
        }
        if (exitAction != null) {
            LocalBroadcastManager.getInstance(SpaceApplication.getContext()).sendBroadcast(new Intent(exitAction));
        }
    }

    public static void setScreenLockEnableInfo(int state) {
        enable_state = state;
    }

    /**
     * ENABLE_NONE, ENABLE_DISABLED and any other stored value all return false.
     */
    public static boolean isScreenLockEnable() {
        return enable_state == ENABLE_ENABLED;
    }
}
