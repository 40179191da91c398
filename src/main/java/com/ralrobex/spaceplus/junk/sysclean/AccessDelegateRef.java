/*
 * Provides a process-wide singleton registry of accessibility delegates, plus a lookup of the
 * current process name. Delegates are added without duplicates, copied out as a snapshot by
 * inject, and cleared together. Every use of the list locks on the list itself, so callers can
 * iterate their copy without holding the lock.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.ralsalia.newsflow.delail.util.DebugUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessDelegateRef {
   private static final String TAG = "AccessDelegateRef";
   /** 辅助功能进程名后缀 */
   public static final String PROCESS_ACCESS = ":access";

    /**
     * Matches this process's pid against the running-process list and returns an empty string if
     * the list is null or nothing matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = mActivityManager.getRunningAppProcesses();
        if (runningAppProcessInfos == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfos) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }



    public static AccessDelegateRef getInstance() {
        return ourInstance;
    }

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static AccessDelegateRef ourInstance = new AccessDelegateRef();

    private final List<AbsAccessDelegate> refs = new ArrayList<>();

    private AccessDelegateRef() {

    }

    public void inject(List<AbsAccessDelegate> out) {
        // Cleared before taking the lock, so the caller's old contents are discarded even when
        // nothing is registered.
        out.clear();
        synchronized (this.refs) {
            if (!this.refs.isEmpty()) {
                out.addAll(this.refs);
            }
        }
    }

    public void registerAccessDelegate(AbsAccessDelegate absAccessDelegate) {
        synchronized (this.refs) {
            // contains uses equals, so registering the same delegate twice keeps one entry.
            if (!this.refs.contains(absAccessDelegate)) {
                this.refs.add(absAccessDelegate);
                if (DebugUtils.isDebug()) {
                    Log.e(TAG ,"registerAccessDelegate " + absAccessDelegate.getClass().getSimpleName());
                }
            }
        }
    }

    public void unRegisterAllDelegate() {
        synchronized (this.refs) {
            this.refs.clear();
        }
    }
}
