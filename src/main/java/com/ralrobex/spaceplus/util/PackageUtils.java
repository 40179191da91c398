package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Looks up installed packages.
 */
public class PackageUtils {

    /**
     * Null when the package is not installed.
     */
    public static ApplicationInfo getAppApplication(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app's label; the package name itself when it is not installed.
     */
    public static String getAppNameByPackageName(Context context, String packageName) {
        ApplicationInfo info = getAppApplication(context, packageName);
        if (info == null) {
            return packageName;
        }
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static boolean isHasPackage(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
