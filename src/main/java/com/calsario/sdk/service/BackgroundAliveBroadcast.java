/*
 * Arms a wake-up alarm aimed at this receiver and, each time it fires, records a
 * "background_alive" event and re-arms the alarm for the next midnight UTC. A per-day count is
 * kept in preferences under "BACKGROUND_TIMES" as "day|count", and the event is skipped once
 * today's stored count has reached three. The static mIntent holds the last armed intent so that
 * invokeTimerTask can cancel that alarm before setting a new one. Scheduling and event handling
 * both run as tasks posted to ThreadManager.
 */
package com.calsario.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.calsario.sdk.StatisticsSdkImplV1;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 定时闹钟广播  任务：后台保活
 */

public class BackgroundAliveBroadcast extends BroadcastReceiver {

    /**
     * Set on the alarm intent and matched in onReceive, so only an intent with exactly this action
     * triggers the event.
     */
    public static final String ACTION_BACKGROUND_ALIVE = "com.calsario.sdk.action.BACKGROUND_ALIVE";
    /**
     * Intent behind the currently armed alarm, or null once cancelled; cancelTimerTask rebuilds
     * the same PendingIntent from it.
     */
    public static Intent mIntent;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms.
     */
    public static final long ONE_DAY_TIME_DEBUG = 1000 * 60 * 60 * 24;
    /**
     * 1000 ms.
     */
    public static final long ONE_SECOND_TIME_DEBUG = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and null actions are ignored, and any other action falls through the switch
        // without doing anything.
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_BACKGROUND_ALIVE:
                        insertBackgroundAliveEvent(context);
                        break;
                }
            }
        }
    }

    /**
     * invoke 次日凌晨00:00（UTC） 定时任务
     *
     * @param context
     */
    public static void invokeNextDayTimerTask(final Context context) {
        // The calendar is in UTC, so the target is midnight UTC whatever the device's zone is. For
        // example, at 22:30 UTC it truncates to 00:00 today, adds one day, and the delay becomes
        // 1.5 h = 5,400,000 ms.
        final GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);
        calendar.set(GregorianCalendar.MINUTE, 0);
        calendar.set(GregorianCalendar.SECOND, 0);
        calendar.set(GregorianCalendar.MILLISECOND, 0);
        // The day is added after truncating, so the target is always ahead. Exactly at
        // 00:00:00.000 the delay is a full 24 h.
        calendar.add(GregorianCalendar.DATE, 1);
        long delayMillis = calendar.getTimeInMillis() - System.currentTimeMillis();
        BackgroundAliveBroadcast.invokeTimerTask(context, delayMillis);
    }

    public static void invokeTimerTask(final Context context, final long delayMillis) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // Clears the previously recorded alarm before the new one is armed.
                cancelTimerTask(context);

                // 闹钟任务
                mIntent = new Intent(context, BackgroundAliveBroadcast.class);
                mIntent.setAction(ACTION_BACKGROUND_ALIVE);
                // Request code 0 together with this component and action identifies the alarm;
                // cancelTimerTask has to rebuild it the same way to match it.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, mIntent, 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // A zero or negative delay becomes 1000 ms, so the alarm never targets a time
                // already past.
                long effectiveDelayMillis = delayMillis > 0 ? delayMillis : 1000;
                // API 23+ uses setExactAndAllowWhileIdle so the alarm can fire in Doze. API 19–22
                // uses setExact, and older versions use set, which was still exact there.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + effectiveDelayMillis, pi);
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + effectiveDelayMillis, pi);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + effectiveDelayMillis, pi);
                }
            }
        });
    }

    /**
     * cancel 定时任务
     *
     * @param context
     */
    private static void cancelTimerTask(Context context) {
        // Does nothing when no alarm has been recorded; otherwise it cancels by an equal
        // PendingIntent and clears the record.
        if (mIntent != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(PendingIntent.getBroadcast(context, 0, mIntent, 0));
            mIntent = null;
        }
    }

    /**
     * 后台保活事件 上报
     * @param context
     */
    private static void insertBackgroundAliveEvent(final Context mContext) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // Example: with "D|2" stored and today being D, times is 2, so the code writes
                // "D|3" and sends the event. With "D|3" stored, it only re-arms.
                String spInfo = SPUtils.get(mContext, "BACKGROUND_TIMES", "");
                String day = StatisticsSdkImplV1.getDay();
                int times = 0;
                if (!TextUtils.isEmpty(spInfo)) {
                    // split takes a regex, so the pipe must be escaped.
                    String[] strings = spInfo.split("\\|");
                    // Any other shape leaves times at 0 and is overwritten below.
                    if (strings.length == 2) {
                        String spDay = strings[0];
                        try {
                            // A non-numeric count leaves times at 0, which restarts the day's
                            // count at 1.
                            times = Integer.parseInt(strings[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (day.equals(spDay)) {
                            if (times >= 3) {
                                //当天背景保活事件达到3次
                                invokeNextDayTimerTask(mContext);
                                return;
                            }
                        } else {
                            //不是当天的数据，重新统计，times need 0
                            times = 0;
                        }
                    }
                }

                // 拼装数据
                spInfo = day + "|" + (times + 1);
                // The count is saved before the event is sent.
                SPUtils.put(mContext, "BACKGROUND_TIMES", spInfo);
                StatisticsSdkImplV1.getInstance().onEvent("background_alive", null);
                // Re-arms for the next UTC midnight after each recorded event.
                invokeNextDayTimerTask(mContext);
            }
        });
    }
}
