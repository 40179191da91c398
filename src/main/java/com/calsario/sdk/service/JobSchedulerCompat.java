/*
 * Drives periodic statistics uploads with AlarmManager. invokeTimerTask arms an alarm 2 h 1 min
 * ahead (15 min 10 s in debug) and runs an upload check right away. Each time the alarm fires,
 * onReceive re-arms it on API 19+, where exact alarms fire only once, and then runs the same
 * check. runUpload hands off to UploadJob only when a network is active and the last upload time
 * in preferences is at least 2 h old (15 min in debug). The alarm period is slightly longer than
 * that gap, so the gap has normally passed when it fires.
 */
package com.calsario.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.calsario.sdk.StatisticsSdk;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

/**
 * 定时闹钟广播  任务：上传
 */

public class JobSchedulerCompat extends BroadcastReceiver {
    /**
     * Matched in onReceive and set on every alarm intent built here.
     */
    public static final String ACTION_UPLOAD = "com.calsario.sdk.action.UPLOADJOB";
    /**
     * 7,200,000 + 60,000 = 7,260,000 ms, the alarm interval.
     */
    public static final long TWO_HOUR_MORE_TIME = 2 * 60 * 60 * 1000 + 1000 * 60;
    /**
     * 7,200,000 ms, the minimum gap between uploads.
     */
    public static final long TWO_HOUR_TIME = 2 * 60 * 60 * 1000;
    /**
     * 900,000 ms, the debug upload gap.
     */
    public static final long FIFTEEN_MIN_TIME_DEBUG = 60 * 1000 * 15;
    /**
     * 900,000 + 10,000 = 910,000 ms, the debug alarm interval.
     */
    public static final long FIFTEEN_MIN_MORE_TIME_DEBUG = 60 * 1000 * 15 + 1000 * 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents, null actions and other actions are ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_UPLOAD:
                        // >=android 6.0 休眠也会上传
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent alarmIntent = new Intent(context, JobSchedulerCompat.class);
                            alarmIntent.setAction(ACTION_UPLOAD);
                            // The same component, action and request code 0 give a matching
                            // PendingIntent, so the new alarm replaces the pending one instead of
                            // adding a second.
                            PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
                            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (StatisticsSdk.isDebug ? FIFTEEN_MIN_MORE_TIME_DEBUG : TWO_HOUR_MORE_TIME), pi);
                            } else {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (StatisticsSdk.isDebug ? FIFTEEN_MIN_MORE_TIME_DEBUG : TWO_HOUR_MORE_TIME), pi);
                            }
                        }
                        // Runs after re-arming, so the next alarm is already set while the check
                        // runs.
                        runUpload(context);
                        break;
                }
            }
        }
    }

    /**
     * invoke 定时任务（休眠唤醒版）
     *
     * @param context
     */
    public static void invokeTimerTask(final Context context) {
        // Arms the first alarm on a ThreadManager task and then runs an immediate upload check.
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // 闹钟任务
                Intent intent = new Intent(context, JobSchedulerCompat.class);
                intent.setAction(ACTION_UPLOAD);
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
                final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                final long delayMillis = StatisticsSdk.isDebug ? FIFTEEN_MIN_MORE_TIME_DEBUG : TWO_HOUR_MORE_TIME;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pi);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pi);
                } else {
                    // Pre-API-19 alarms repeat by themselves every delayMillis.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, delayMillis, pi);
                }

                runUpload(context);
            }
        });
    }

    /**
     * The rebuilt intent equals the one armed, so cancel removes that alarm.
     */
    public static void cancelTimerTask(final Context context) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // 闹钟任务
                Intent intent = new Intent(context, JobSchedulerCompat.class);
                intent.setAction(ACTION_UPLOAD);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
            }
        });
    }

    /**
     * 判断是否存在网络连接。
     *
     * @return 返回true时表示当前已经连接了网络，false表示网络未连接
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (cm.getActiveNetworkInfo() != null) {
                return true;
            }
        }
        return false;
    }

    private static void runUpload(Context context) {
        // The default of -1 means no upload has been recorded, so the elapsed time is huge and the
        // check passes.
        final long lastUploadTime = SPUtils.get(context, "KEY_STATISTICS_UPLOAD_LAST_TIME", -1L);
        // Example: a last upload 1 h 59 min ago against the 2 h gap gives false, so the upload is
        // skipped; the next alarm 2 h 1 min later passes.
        boolean isTimeOut = System.currentTimeMillis() - lastUploadTime >= (StatisticsSdk.isDebug ? FIFTEEN_MIN_TIME_DEBUG : TWO_HOUR_TIME);
        if (isNetworkConnected(context) && isTimeOut) {
            UploadJob.runUploadRunnable(context, null, null, true);
        }
    }
}
