/*
 * Finds the package name of the app in the foreground. getTopAppPkgName picks a lookup by API
 * level. From Lollipop on, it asks AppUseStatsUtils for the component moved to the foreground in
 * the last ten minutes. Below Lollipop, it reads the top running task.
 */
package com.ralrobex.spaceplus.appmgr.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.ralrobex.spaceplus.appmgr.appmanager.AppUseStatsUtils;

import java.util.List;

public class TopAppQuery {

    /**
     * 获取栈顶Activity的包名(老版本)
     */
    private String getTopAppPkgNameBelow21(Context context) {
        String pkgName = null;
        ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> list = null;
        // getRunningTasks(1) asks only for the most recent task. A thrown SecurityException, other
        // exception or Error is swallowed, leaving list null so null is returned.
        try {
            list = manager.getRunningTasks(1);
        } catch (SecurityException e) {
        } catch (Exception | Error e) {
        }
        if (list != null && list.size() > 0) {
            ActivityManager.RunningTaskInfo task = list.get(0);
            if (task != null) {
                ComponentName topActivity = task.topActivity;
                if (topActivity != null) {
                    pkgName = topActivity.getPackageName();
                }
            }
        }
        return pkgName;
    }

    /**
     * 获取栈顶Activity的包名(新版本)
     */
    private String getTopAppPkgNameAbove21(Context context) {
        String pkgName = null;
        // When isGrantPermission() is false, the lookup is skipped and null is returned.
        if (AppUseStatsUtils.isGrantPermission()) {
            long current = System.currentTimeMillis();
            // Window start is 1000 * 60 * 10 = 600000 ms, ten minutes, before now.
            long last = current - 1000 * 60 * 10;
            ComponentName topActivity = AppUseStatsUtils.getMoveToFgComponent(last, current);
            if (topActivity != null) {
                pkgName = topActivity.getPackageName();
            }
        }
        return pkgName;
    }

    //获取栈顶ativity包名
    public String getTopAppPkgName(Context context) {
        String pkgName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pkgName = getTopAppPkgNameAbove21(context);
        } else {
            pkgName = getTopAppPkgNameBelow21(context);
        }
        // Null from either path becomes an empty string, so callers never receive null.
        if (pkgName == null) {
            pkgName = "";
        }
        return pkgName;
    }
}
