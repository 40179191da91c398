/*
 * Answers whether the app holds the permissions it needs by comparing
 * ContextCompat.checkSelfPermission results with PERMISSION_GRANTED. The storage checks skip the
 * query on older platforms, and the TW check is the combined read and write check.
 */
package com.ralsadex.tw.core.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

public class PermissionUtils implements NoNeedProguard {

    /**
     * Unlike the storage checks, this one has no version shortcut and always queries the
     * permission state.
     */
    public static boolean checkAccessNetworkState(Context context) {

        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public static boolean checkExternalStoragePermission(Context context) {

        // Before Android 6.0 (API 23) permissions are granted at install time, so the storage
        // checks return true without querying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean readExternal = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean writeExternal = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Both read and write must be granted; either one alone gives false.
        if (readExternal && writeExternal) {
            return true;
        }
        return false;
    }

    public static boolean checkReadExternalStoragePermission(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean readExternal = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (readExternal) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to the combined read and write storage check.
     */
    public static boolean checkTWPermission(Context context) {

        return checkExternalStoragePermission(context);
    }

    public static boolean checkWriteExternalStoragePermission(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean writeExternal = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (writeExternal) {
            return true;
        }
        return false;
    }
}
