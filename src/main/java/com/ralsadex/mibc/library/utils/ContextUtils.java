package com.ralsadex.mibc.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;
import android.os.Process;

import java.util.List;

public class ContextUtils {

    /** True in a process of the app other than its main one (its name carries ":"). */
    public static boolean isChildProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.contains(":");
    }

    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
