/*
 * Decides whether a themed icon must be withheld from an app. Icons whose type Utils.getIconType
 * reports as 1 are kept for apps that carry FLAG_SYSTEM, and every other icon type passes.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

final class SystemIconHelper {

    /**
     * 系统图标类型的图标只给系统app使用，过滤掉非系统app
     */
    static boolean filterNonSystemApp(Context context, String iconName, String packageName) {
        if (Utils.getIconType(context, iconName) == 1) {
            return !isSystemApp(context, packageName);
        }
        return false;
    }

    static boolean isSystemApp(Context context, String packageName) {
        int result = 0;
        try {
            // An unknown package throws NameNotFoundException and leaves result at 0, so it counts
            // as non-system and a type 1 icon is filtered out for it.
            result = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("SystemIconHelper", "warning", e);
        }
        return result > 0;
    }
}
