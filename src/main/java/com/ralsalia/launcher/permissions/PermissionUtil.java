package com.ralsalia.launcher.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public abstract class PermissionUtil {

    private static final String TAG = "PermissionUtil";


    /**
     * True on the M preview (codename "MNC") or API 23 and later, where runtime permissions exist.
     * Logs on every call.
     */
    public static boolean isMNC() {
        final String systemRelease = Build.VERSION.CODENAME;
        Log.d(TAG, "isMNC(), Build.VERSION.CODENAME = " + Build.VERSION.CODENAME + ", Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        return "MNC".equals(systemRelease) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * check whether the app has the permission from the system or not
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        // Before M, permissions are granted at install time, so this returns true without asking.
        return !(PermissionUtil.isMNC() && context.checkSelfPermission(permission) !=
                PackageManager.PERMISSION_GRANTED);
    }

    /**
     * An empty array returns true.
     */
    public static boolean hasSelfPermission(Context context, String[] permissions) {
        if (!PermissionUtil.isMNC()) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * check whether the app get the permissionRequest from the user or not
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty grantResults, which the framework delivers when a request is
        // cancelled, returns false above.
        return true;
    }

}
