/*
 * Estimates reclaimable memory by adding up the private dirty memory of running processes, and
 * reports progress to listeners while it scans. scanning first visits the running app processes
 * and then up to 100 running services. It reads each pid's memory once through
 * ActivityManager.getProcessMemoryInfo. Progress is the number of entries visited so far over the
 * combined size of both lists. startScan and endScan share the start field: startScan sets it and
 * sends a sdk_clean event with action 1, and endScan sends action 2 with the elapsed time and the
 * suggested size. Both events carry scan type 6.
 */
package com.ralsadex.clean.plugin.junk.scan.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.FileFilter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫描内存类
 */
public class MemoryScanner extends Scanner{

    /**
     * Wall-clock milliseconds set at the end of startScan; endScan subtracts it, so scantime is
     * only meaningful when startScan ran first on this instance.
     */
    private long start;
    /**
     * 扫描内存结果
     */
    public static class MemoryResult extends Result{
    }

    public MemoryScanner(OnScanListener<MemoryResult> onScanListener) {
        super(onScanListener);
    }

    /**
     * The base endScan runs before the event is sent. The entry value is 2 when
     * NotificationReceiver.sFromNotification is set and 1 otherwise, and suggest is the passed
     * size written as a decimal string.
     */
    @Override
    protected void endScan(Context context,Result result, long suggest) {
        super.endScan(context,result, suggest);
        ArrayMap<String, String> argMap = new ArrayMap<>();
        argMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
        argMap.put("pkg", context.getPackageName());
        argMap.put("action", "2");
        argMap.put("scantime", String.valueOf(System.currentTimeMillis() - start));
        argMap.put("suggest", String.valueOf(suggest));
        argMap.put("scantype", String.valueOf(6));
        StatisticApi.getInstance().onEvent("sdk_clean", argMap);
    }

    @Override
    protected Result getScanResult() {
        return new MemoryResult();
    }

    /**
     * Returns null because this scanner reads process memory and never walks files.
     */
    @Override
    protected FileFilter getFileFilter() {
        //获取进程，ActivityManager.MemoryInfo 就忽略文件过滤之类的了
        return null;
    }

    @Override
    protected long scanning(Context context, OnScanListener<Result> onScanListener) {
        // Sums getTotalPrivateDirty, converted from kB to bytes, for every running app process and
        // then for up to 100 running services, and returns the sum. Each pid is counted once, even
        // if it is found in both lists.
        long totalSize = 0;
        // One result object is mutated and re-sent for every report, so a listener that keeps the
        // reference sees later values.
        Result result = getScanResult();
        // 开始扫描
        if (mListeners != null) {
            result.mState = 1;
            result.mScanSize = totalSize;
            result.mProgress = 0;
            if (onScanListener != null) {
                onScanListener.onScan(result);
            }
            onScan(result);
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        // At most 100 services are returned, which bounds the second loop.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(100);
        // Progress denominator, e.g. 20 processes plus 30 services gives 50, and after the 10th
        // process progress is 10 * 100 / 50 = 20. When both lists are null or empty it stays 0,
        // but then no loop body runs, so no division happens.
        int calculator = 0;
        if (processInfoList != null) {
            calculator = processInfoList.size();
        }

        if (runningServiceInfos != null) {
            calculator += runningServiceInfos.size();
        }
        int i = 0;
        // 单个进程所占内存
        int id[] = new int[1];
        Set<Integer> countedPids = new HashSet<>();
        if (processInfoList != null) {
            for (int j = 0; j < processInfoList.size(); j++) {
                // Once mIsCancel is set, the loop keeps iterating but does no work, so the method
                // returns the total summed up to that point.
                if (!mIsCancel) {

                    i++;
                    id[0] = processInfoList.get(j).pid;
                    countedPids.add(id[0]);
                    Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(id);
                    for (int k = 0; k < memoryInfoArray.length; k++) {
                        // getTotalPrivateDirty is in kB, and the long cast comes before the
                        // multiplication so large values don't overflow int; e.g. 2048 kB gives
                        // 2,097,152 bytes.
                        totalSize += (long) memoryInfoArray[k].getTotalPrivateDirty() * 1024;
                        if (mListeners != null) {
                            result.mState = 1;
                            result.mScanSize = totalSize;
                            result.mProgress = (int) ((float) i * 100 / calculator);
                            if (onScanListener != null) {
                                onScanListener.onScan(result);
                            }
                            onScan(result);
                        }
                    }
                }
            }
        }

        if (runningServiceInfos != null) {
            for (int j = 0; j < runningServiceInfos.size(); j++) {
                if (!mIsCancel) {
                    // The counter advances before the duplicate check, so a pid that is skipped
                    // still moves progress forward.
                    i++;
                    id[0] = runningServiceInfos.get(j).pid;
                    // Set.add returns false for a pid already counted from the process list, so
                    // its memory is not added twice.
                    if (!countedPids.add(id[0])) {
                        continue;
                    }
                    Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(id);
                    for (int k = 0; k < memoryInfoArray.length; k++) {
                        totalSize += (long) memoryInfoArray[k]
                                .getTotalPrivateDirty() * 1024;
                        if (mListeners != null) {
                            result.mState = 1;
                            result.mScanSize = totalSize;
                            result.mProgress = (int) ((float) i * 100 / calculator);
                            if (onScanListener != null) {
                                onScanListener.onScan(result);
                            }
                            onScan(result);
                        }
                    }
                }
            }
        }

        return totalSize;
    }
    /**
     * The event is sent before start is set, so the logging time is not counted in scantime.
     */
    @Override
    protected void startScan(Context context, Result result) {
        super.startScan(context, result);
        ArrayMap<String, String> argMap = new ArrayMap<>();
        argMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
        argMap.put("pkg", context.getPackageName());
        argMap.put("action", "1");
        argMap.put("scantype", String.valueOf(6));
        StatisticApi.getInstance().onEvent("sdk_clean", argMap);
        start = System.currentTimeMillis();
    }
}
