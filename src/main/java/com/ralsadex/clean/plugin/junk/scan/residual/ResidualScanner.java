/*
 * Marks zero-length files and empty directories as residual, and logs sdk_clean start and end
 * events with scan type 3. No scanning method is overridden here: the class supplies its filter
 * through getFileFilter, its result type through getScanResult, and the statistics events.
 * startScan sends action 1 and then records the start time. endScan sends action 2 with the
 * elapsed milliseconds and the suggested size.
 */
package com.ralsadex.clean.plugin.junk.scan.residual;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.File;
import java.io.FileFilter;

/**
 * 扫描残留类
 */
public class ResidualScanner extends Scanner {

    /**
     * Set by startScan and read by endScan to compute scantime.
     */
    private long start;
    public static class ResidualResult extends Result {
    }

    public ResidualScanner(OnScanListener<ResidualResult> onScanListener) {
        super(onScanListener);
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
        argMap.put("scantype", String.valueOf(3));
        StatisticApi.getInstance().onEvent("sdk_clean", argMap);
    }

    @Override
    protected Result getScanResult() {
        return new ResidualResult();
    }

    @Override
    protected FileFilter getFileFilter() {
        // Returns the same filter instance on every call.
        return mFileFilter;
    }

    /**
     * 文件长度为0或者是空目录，视为残留
     */
    private FileFilter mFileFilter = new FileFilter() {

        @Override
        public boolean accept(File file) {

            // The length of a directory is unspecified in java.io.File, so the second clause
            // catches empty directories. listFiles returns null for a plain file or on an I/O
            // error, which makes that clause false. A non-empty file fails both clauses.
            return file.length() == 0 || (file.listFiles() != null && file.listFiles().length == 0);
        }
    };

    @Override
    protected void startScan(Context context, Result result) {
        super.startScan(context, result);
        ArrayMap<String, String> argMap = new ArrayMap<>();
        argMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
        argMap.put("pkg", context.getPackageName());
        argMap.put("action", "1");
        argMap.put("scantype", String.valueOf(3));
        StatisticApi.getInstance().onEvent("sdk_clean", argMap);
        // Recorded after the event is sent, so logging time is excluded from scantime.
        start = System.currentTimeMillis();
    }
}
