/*
 * Measures the cache size of every installed package and frees caches, reaching hidden
 * PackageManager methods by reflection. scanning sends an initial zero report and then queries
 * each package with the current user id. It uses getPackageSizeInfoAsUser on API 25 and above and
 * getPackageSizeInfo below that, passing an IPackageStatsObserver. For each package it blocks on a
 * lock until the observer adds cacheSize to the running total and notifies. After the loop it
 * sends a report with progress 100. startScan and endScan time the scan and send sdk_clean events
 * tagged scan type 1.
 */
package com.ralsadex.clean.plugin.junk.scan.system;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 扫描系统缓存，就是通过IPackageStatsObserver调用PackageManager的getPackageSizeInfo
 */
public class SystemCacheScanner extends Scanner {
    /**
     * Set by startScan and read by endScan to report scantime.
     */
    private long start;

    public SystemCacheScanner(Scanner.OnScanListener<SystemCacheResult> scanner) {
        super(scanner);
    }

    /**
     * Registers the listener with the base class through addTotalScanListener.
     */
    public void addListener(final Scanner.OnScanListener<SystemCacheResult> scanner) {
        super.addTotalScanListener(scanner);
    }

    @Override
    public void clean(Context context) {
        PackageManager packageManager = context.getPackageManager();

        // The method is found by name among the public methods, and the search stops after the
        // first invocation that does not throw. If an invocation throws, the exception is printed
        // and the next method with that name is tried. Long.MAX_VALUE is the requested free space,
        // larger than any device has. The observer callback is empty, so clean returns without
        // waiting for the removal to finish.
        for (Method method : PackageManager.class.getMethods()) {
            if (!("freeStorageAndNotify".equals(method.getName()))) continue;
            try {
                method.invoke(packageManager, new Object[]{Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(final String s, final boolean b) throws RemoteException {
                    }
                }});
                break;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    protected void endScan(Context context,Result result, long suggest) {
        super.endScan(context,result, suggest);
        ArrayMap<String, String> argMap = new ArrayMap<>();
        argMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
        argMap.put("pkg", context.getPackageName());
        argMap.put("action", "2");
        argMap.put("scantime", String.valueOf(System.currentTimeMillis() - start));
        argMap.put("suggest", String.valueOf(suggest));
        argMap.put("scantype", String.valueOf(1));
        StatisticApi.getInstance().onEvent("sdk_clean", argMap);
    }

    @Override
    protected Scanner.Result getScanResult() {
        return new SystemCacheResult();
    }

    /**
     * 扫描具体实现，原生 利用IPackageStatsObserver获取 某些APP的去扫描
     *
     * @param context
     * @param listener
     * @return 所需清除的数量
     */
    @Override
    protected long scanning(Context context, OnScanListener<Result> listener) {
        // A one-element array lets the anonymous observer add to the total, because captured
        // locals must be effectively final.
        final long[] totalSize = {0};

        Result result = getScanResult();
        if (mListeners != null) {
            result.mState = 1;
            result.mScanSize = totalSize[0];
            result.mProgress = 0;
            if (listener != null) {
                listener.onScan(result);
            }
            onScan(result);
        }

        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        // Progress denominator: the number of installed packages.
        final int total = packageInfoList.size();
        int count = 0;
        for (PackageInfo pkgInfo : packageInfoList) {
            // On cancel the loop stops, but the final report with progress 100 is still sent.
            if (mIsCancel) break;
            // Any exception from the reflective lookup or call is swallowed, so a package that
            // can't be queried adds nothing and the loop moves on.
            try {
                // API 25 及以上使用 getPackageSizeInfoAsUser，否则使用 getPackageSizeInfo，都传入当前用户 id
                Method currentMethod = null;
                // myUserId is static, so the receiver passed to invoke is ignored.
                int userHandle = (Integer) UserHandle.class.getDeclaredMethod("myUserId").invoke(packageManager);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    currentMethod = packageManager.getClass().getDeclaredMethod("getPackageSizeInfoAsUser",
                            String.class, int.class, IPackageStatsObserver.class);
                } else {
                    currentMethod = packageManager.getClass().getDeclaredMethod("getPackageSizeInfo",
                            String.class, int.class, IPackageStatsObserver.class);
                }
                // A new lock is made for each package. The monitor is held from the invoke until
                // wait releases it, so a callback that arrives early blocks in its own
                // synchronized block and its notify cannot come before the wait.
                Object lockObject = new Object();
                // 1-based position of the package, e.g. the 3rd of 150 packages gives progress 3 *
                // 100 / 150 = 2.
                final int finalCur = ++count;

                synchronized (lockObject) { // Synchronized the method invocation
                    currentMethod.invoke(packageManager, pkgInfo.packageName, userHandle,
                            new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
                                        throws RemoteException {
                                    // cacheSize is in bytes. The callback both updates the shared
                                    // total and reports, so reports arrive in package order.
                                    long cached = stats.cacheSize;
                                    totalSize[0] += cached;
                                    if (mListeners != null) {
                                        result.mState = 1;
                                        result.mScanSize = totalSize[0];
                                        result.mProgress = (int) ((float) finalCur * 100 / total);
                                        if (listener != null) {
                                            listener.onScan(result);
                                        }
                                        onScan(result);
                                        synchronized (lockObject) {
                                            lockObject.notify(); // Don't notify until scanning finished.
                                        }
                                    }
                                }
                            });
                    try {
                        lockObject.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // nothing to do.
            }
        }
        // The final report pins progress at 100 regardless of integer rounding in earlier reports.
        if (mListeners != null) {
            result.mState = 1;
            result.mScanSize = totalSize[0];
            result.mProgress = 100;
            if (listener != null) {
                listener.onScan(result);
            }
            onScan(result);
        }
        return totalSize[0];
    }

    /**
     * 扫描结果
     */
    public static class SystemCacheResult extends Result {}

    @Override
    protected void startScan(Context context, Result result) {
        // The base startScan runs first. The start time is taken after the event is sent, so
        // logging is not counted in scantime.
        super.startScan(context,result);
        ArrayMap<String, String> argMap = new ArrayMap<>();
        argMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
        argMap.put("pkg", context.getPackageName());
        argMap.put("action", "1");
        argMap.put("scantype", String.valueOf(1));
        StatisticApi.getInstance().onEvent("sdk_clean", argMap);
        start = System.currentTimeMillis();
    }
}
