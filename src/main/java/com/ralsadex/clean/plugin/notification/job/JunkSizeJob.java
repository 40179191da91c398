/*
 * Runs a full junk scan through JunkManager and shows the junk notification when the total exceeds
 * mTerm megabytes. Each listener does nothing, because only the returned total is used.
 */
package com.ralsadex.clean.plugin.notification.job;

import android.content.Context;
import android.util.Log;

import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.junk.JunkManager;
import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.junk.scan.ad.AdRubbishScanner;
import com.ralsadex.clean.plugin.junk.scan.apk.ApkScanner;
import com.ralsadex.clean.plugin.junk.scan.app.AppCacheScanner;
import com.ralsadex.clean.plugin.junk.scan.memory.MemoryScanner;
import com.ralsadex.clean.plugin.junk.scan.residual.ResidualScanner;
import com.ralsadex.clean.plugin.junk.scan.system.SystemCacheScanner;
import com.ralsadex.clean.plugin.junk.utils.FileUtil;
import com.ralsadex.clean.plugin.notification.utils.NotificationUtils;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

public class JunkSizeJob extends JobTask {
    @Override
    public boolean doJob(Context context) {
        // One no-op listener per scanner result type, handed to scanJunk as an array.
        Scanner.OnScanListener[] onScanListeners = new Scanner.OnScanListener[]{new Scanner.OnScanListener<SystemCacheScanner.SystemCacheResult>() {
            @Override
            public void onScan(SystemCacheScanner.SystemCacheResult item) {
            }
        },
        new Scanner.OnScanListener<AppCacheScanner.AppCacheResult>() {
            @Override
            public void onScan(AppCacheScanner.AppCacheResult item) {
            }
        },
        new Scanner.OnScanListener<ResidualScanner.ResidualResult>() {
            @Override
            public void onScan(ResidualScanner.ResidualResult item) {

            }
        },
        new Scanner.OnScanListener<AdRubbishScanner.AdRubbishResult>() {
            @Override
            public void onScan(AdRubbishScanner.AdRubbishResult item) {

            }
        },
        new Scanner.OnScanListener<ApkScanner.ApkScanResult>() {
            @Override
            public void onScan(ApkScanner.ApkScanResult item) {

            }
        },
        new Scanner.OnScanListener<MemoryScanner.MemoryResult>() {
            @Override
            public void onScan(MemoryScanner.MemoryResult item) {

            }
        }};
        // The JunkManager's own result listener ignores results as well.
        JunkManager junkManager = new JunkManager(new Scanner.OnScanListener<JunkManager.JunkResult>() {
            @Override
            public void onScan(JunkManager.JunkResult result) {

            }
        });
        // scanJunk returns the total directly, so this call blocks until the scan ends. The
        // comparison below treats the total as bytes.
        long junk = junkManager.scanJunk(context, onScanListeners);
        if(StatisticApi.isLog)
            Log.i(StatisticApi.TAG, "nextJob:"+mJobKey+" Term:" +FileUtil.getFormatSize(junk));
        // mTerm is given in MB
        if(junk > (long) mTerm * 1024 * 1024){
            if(mContentText == null){
                mContentText =  context.getResources().getString(R.string.clean_plugin_result_1001_content);
            }
            // The action string is the package name plus the junk suffix from JobTask.
            NotificationUtils.openCleanNotification(context, R.drawable.clean_plugin_clean,R.drawable.clean_plugin_clean2,mContentText, context.getPackageName()+JobTask.ACTION_JUNK);
            return true;
        } else {
            return false;
        }
    }
}
