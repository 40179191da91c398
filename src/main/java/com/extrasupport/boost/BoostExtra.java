package com.extrasupport.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.boost.BoostActivity;
import com.ralrobex.spaceplus.boost.engine.data.ProcessModel;
import com.ralsadex.support.lscreen.module.clean.boost.ScanBoostCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry from the side screen into the cleaner's boost: a quick scan of the other apps' running
 * processes, the share of memory they hold (the speed-up on offer, in percent), and the boost
 * screen.
 */
public class BoostExtra {

    private static volatile int sSpeed;

    private BoostExtra() {
    }

    /**
     * Scans off the calling thread; the callback gets the processes of other apps, and getSpeed()
     * then answers the percent of memory they hold.
     */
    public static void preScan(final Context context, final ScanBoostCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ProcessModel> list = new ArrayList<ProcessModel>();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                long usedKb = 0;
                List<ActivityManager.RunningAppProcessInfo> running = am == null ? null : am.getRunningAppProcesses();
                if (running != null) {
                    List<Integer> pids = new ArrayList<Integer>();
                    for (ActivityManager.RunningAppProcessInfo info : running) {
                        if (info.pkgList == null || info.pkgList.length == 0
                                || context.getPackageName().equals(info.pkgList[0])) {
                            continue;
                        }
                        ProcessModel model = new ProcessModel();
                        model.setId(info.pid);
                        model.setPkgName(info.pkgList[0]);
                        model.setTitle(info.processName);
                        model.setChecked(true);
                        list.add(model);
                        pids.add(info.pid);
                    }
                    if (!pids.isEmpty()) {
                        int[] ids = new int[pids.size()];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = pids.get(i);
                        }
                        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(ids);
                        if (infos != null) {
                            for (Debug.MemoryInfo m : infos) {
                                usedKb += m.getTotalPss();
                            }
                        }
                    }
                }
                long totalKb = 0;
                if (am != null) {
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(mi);
                    totalKb = mi.totalMem / 1024;
                }
                sSpeed = totalKb > 0 ? (int) Math.min(100, usedKb * 100 / totalKb) : 0;
                if (callback != null) {
                    callback.onScanFinish(list);
                }
            }
        }, "BoostExtra-scan").start();
    }

    /** Percent of memory the other apps held at the last scan (0 before any scan). */
    public static int getSpeed() {
        return sSpeed;
    }

    /**
     * Opens the boost screen after a boost from the side screen, with the bytes set free; the
     * offer is used up, so the next getSpeed() answers 0 until a new scan.
     */
    public static void startBoostActivityResult(Context context, boolean fromScreen, long releaseSize, int speed) {
        Intent intent = new Intent(context, BoostActivity.class);
        intent.putExtra(BoostActivity.CHECKED_SIZE, releaseSize);
        intent.putExtra(BaseActivity.FORMTYPE, fromScreen ? BaseActivity.KEY_FROM_BOOST : BaseActivity.KEY_FROM_ALL_APPS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        sSpeed = 0;
    }
}
