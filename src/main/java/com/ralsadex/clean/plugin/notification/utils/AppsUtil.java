/*
 * Reports whether a given app package owns the top activity of any recent task, using the activity
 * manager's running-task list and stopping at the first match.
 */
package com.ralsadex.clean.plugin.notification.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppsUtil {

    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the 20 most recent tasks are examined, and each is compared by its top activity's
        // package name, so processName must be a non-null package name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = manager.getRunningTasks(20);
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfoList) {
            if (taskInfo != null && taskInfo.topActivity != null) {
                if (processName.equals(taskInfo.topActivity.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
