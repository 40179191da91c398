/*
 * Helpers around the usage-stats and app-ops system services, reached through the application
 * context. One helper opens the usage-access settings screen. Another reports whether this app
 * holds the usage-stats permission. A third returns the last activity that moved to the foreground
 * within a time window. Each helper only touches these services on Lollipop and later, and gives a
 * fixed answer on earlier releases.
 */
package com.ralrobex.spaceplus.appmgr.appmanager;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.util.ActivityUtil;

public class AppUseStatsUtils {

    private static final String PKG_USAGE_SETTING_ACTION = "android.settings.USAGE_ACCESS_SETTINGS";

    public static UsageStatsManager getUsageManager() {
        return (UsageStatsManager) SpaceApplication.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    public static AppOpsManager getAppOpsManager() {
        return (AppOpsManager) SpaceApplication.getContext().getSystemService(Context.APP_OPS_SERVICE);
    }

    /**
     * 设置包使用权限界面
     */
    public static boolean goToPkgUsageSetting(Context context){
        // Stays false for a null context or a release before Lollipop, where no launch is
        // attempted.
        boolean ret = false;
        if(context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent i = new Intent(PKG_USAGE_SETTING_ACTION);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ret = ActivityUtil.launch(context, i);
        }

        return ret;
    }

    /**
     * 判断是否有获取权限
     */
    public static boolean isGrantPermission(){
        // Starts as true, so releases before Lollipop, which have no such check, always report the
        // permission as granted.
        boolean ret = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
           try{
               Context context = SpaceApplication.getContext();
                // Any mode other than allowed, including the default mode, counts as not granted.
                if(getAppOpsManager().checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_ALLOWED){
                    ret = false;
                }
            }catch (Exception ex){
                // A failed app-ops lookup is treated as no permission.
                ret = false;
            }
        }

        return ret;
    }


    public static ComponentName getMoveToFgComponent(long startTime, long endTime){
        ComponentName ret = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            UsageStatsManager usageStatsManager = getUsageManager();
            UsageEvents usageEvents = usageStatsManager.queryEvents(startTime, endTime);
            UsageEvents.Event usageEvent = null;
            String pkgName = null;
            String clsName = null;
                // Walks every event in the window and overwrites the names on each foreground
                // event, so the last one wins. Example: A foreground, B foreground, A background
                // returns B.
                while(usageEvents.hasNextEvent()) {
                    // getNextEvent fills the object it is given, so a fresh Event is made for each
                    // step.
                    usageEvent = new UsageEvents.Event();
                    usageEvents.getNextEvent(usageEvent);
                    if(usageEvent.getEventType() == 1){//1:MOVE_TO_FOREGROUND,2:MOVE_TO_BACKGROUND
                        pkgName = usageEvent.getPackageName();
                        clsName = usageEvent.getClassName();
                    }
                }


            // Null when the window holds no foreground event, or on releases before Lollipop.
            if(pkgName != null && clsName != null)
                ret = new ComponentName(pkgName, clsName);
        }

        return ret;
    }


}
