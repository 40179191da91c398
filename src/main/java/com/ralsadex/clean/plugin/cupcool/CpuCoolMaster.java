/*
 * Runs a CPU cool-down at most once per 80 seconds. startCpuCool checks the last-use time in
 * LocalConfig, then on a TaskManager task takes the current reading from CpuTemperature, stores a
 * lowered random value, and posts the result to the listener on the UI thread after 500 ms. Events
 * go to StatisticApi under "sdk_CPU" with action "1" at start, "2" at finish and "3" from
 * cancelCpuCool. mStartHashMap and mCompletedRunnable are shared between the task and
 * cancelCpuCool.
 */
package com.ralsadex.clean.plugin.cupcool;

import android.content.Context;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.notification.NotificationService;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.Random;

/**
 * [Brief Description]
 * CPU降温
 */

public class CpuCoolMaster {

    /**
     * Start-event parameters of the current run. It is set when the task begins and cleared at its
     * end, and cancelCpuCool resends it with action "3" if it is still held.
     */
    private ArrayMap<String, String> mStartHashMap;
    /**
     * Pending UI callback, kept so cancelCpuCool can remove it before it fires.
     */
    private Runnable mCompletedRunnable = null;

    private static CpuCoolMaster sInstance;

    /**
     * Creates the single instance lazily on first call, checking again inside the lock.
     */
    public static CpuCoolMaster getInstance() {
        if (sInstance == null) {
            synchronized (BoostMaster.class) {
                if (sInstance == null) {
                    sInstance = new CpuCoolMaster();
                }
            }
        }
        return sInstance;
    }


    public boolean startCpuCool(final Context context, final OnCompletedListener<CpuCoolResult> listener) {
        long lastUseTime = LocalConfig.getLongValue(context, "cool_last_use");
        long during = System.currentTimeMillis() - lastUseTime;
        // The 80000 ms gate returns false without any work if the last cool-down finished under 80
        // seconds ago. The stored value is 0 before first use, so the first call passes. The new
        // time is written only inside the posted task.
        if (during > 80000) {
            if (listener != null){
                // onStart runs on the caller's thread, before the task is posted.
                listener.onStart();
            }
            TaskManager.post(new Runnable() {
                @Override
                public void run() {

                    // Withdraws any pending result and unfinished start event left by an earlier
                    // run, before this run's map replaces them.
                    cancelCpuCool();
                    mStartHashMap = new ArrayMap<String, String>();
                    // "2" when started from a notification, otherwise "1". The flag is reset to
                    // false at the end of the run.
                    mStartHashMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
                    mStartHashMap.put("pkg", context.getPackageName());
                    mStartHashMap.put("action", "1");
                    final long start = System.currentTimeMillis();
                    StatisticApi.getInstance().onEvent("sdk_CPU", mStartHashMap);
                    // nextInt(5) yields 0 to 4, so the target is 36 to 40.
                    final int randomTemper = new Random().nextInt(5) + 35 + 1;
                    // getTemperature may raise and save a new reading depending on the time since
                    // the last cool. The stored value then becomes the lower of that reading and
                    // the target.
                    final int lastTemper = CpuTemperature.getTemperature(context);
                    CpuTemperature.saveTemperature(context, Math.min(randomTemper, lastTemper));
                    // Resetting the cool time makes getTemperature return the stored value
                    // unchanged for the next minute.
                    CpuTemperature.saveCoolTime(context);
                    final CpuCoolResult result = new CpuCoolResult();
                    result.mBeforeCoolTemperature = lastTemper;
                    result.mAfterCoolTemperature = randomTemper;
                    // The temperature is never shown as rising. With a reading of 47 and a target
                    // of 38, before is 47, after 38 and the drop 9. With a reading of 37 and a
                    // target of 39, both are 37 and the drop is 0.
                    if (randomTemper > lastTemper) {
                        result.mBeforeCoolTemperature = lastTemper;
                        result.mAfterCoolTemperature = lastTemper;
                    }

                    result.mCoolDownTemperature = result.mBeforeCoolTemperature - result.mAfterCoolTemperature;

                    result.mToast = context.getString(R.string.clean_plugin_lscreen_cool_cooled_title_new) + " " + result.mAfterCoolTemperature + "°c"
                            + " " + context.getString(R.string.clean_plugin_lscreen_cool_cooled_content_new) + " " + result.mCoolDownTemperature + "°c";
                    // Delivered on the UI thread 500 ms later, unless cancelCpuCool removes it
                    // first.
                    mCompletedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCompleted(result);
                                mCompletedRunnable = null;
                            }
                        }
                    };
                    TaskManager.postUIDelayed(mCompletedRunnable, 500);

                    // Recording the use time here restarts the 80-second window that startCpuCool
                    // and isNeedToCupCool check.
                    LocalConfig.setLongValue(context, "cool_last_use", System.currentTimeMillis());
                    NotificationService.addJob(context,"job_cool_time");
                    NotificationService.addJob(context, "job_cool_size");

                    ArrayMap<String, String> finishHashMap = new ArrayMap<String, String>();
                    finishHashMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
                    finishHashMap.put("pkg", context.getPackageName());
                    finishHashMap.put("action", "2");
                    // cleantime is the milliseconds from the start event to this point, excluding
                    // the 500 ms UI delay. cleansite carries the temperature drop.
                    finishHashMap.put("cleantime", String.valueOf(System.currentTimeMillis() - start));
                    finishHashMap.put("cleansite", String.valueOf(result.mCoolDownTemperature));
                    StatisticApi.getInstance().onEvent("sdk_CPU", finishHashMap);
                    NotificationReceiver.sFromNotification = false;

                    mStartHashMap = null;
                }
            });
            // Runs on the caller's thread right after posting, without waiting for the task.
            CleanSdk.getInstance().fetch(context);
            return true;
        }

        return false;
    }

    public void cancelCpuCool() {
        // Does nothing when neither field is set. Otherwise it removes the pending callback and
        // reports the held start event again with action "3".
        if (mCompletedRunnable != null) {
            TaskManager.removeUI(mCompletedRunnable);
            mCompletedRunnable = null;
        }

        if (mStartHashMap != null) {
            mStartHashMap.put("action", "3");
            StatisticApi.getInstance().onEvent("sdk_CPU", mStartHashMap);
            mStartHashMap = null;
        }
    }

    /**
     * 是否需要进行降温
     */
    public boolean isNeedToCupCool(final Context context) {
        long lastUseTime = LocalConfig.getLongValue(context, "cool_last_use");
        long during = System.currentTimeMillis() - lastUseTime;
        // Same 80-second rule as startCpuCool, so the two must change together.
        if (during > 80000) {
            return true;
        }
        return false;
    }

    /**
     * 获取CPU温度
     */
    public int getCpuTemperature(Context context) {
        // Taking a reading may also update the stored temperature.
        return CpuTemperature.getTemperature(context);
    }


    /**
     * mCoolDownTemperature is before minus after, and it is never negative because the task clamps
     * after to the reading. mToast joins the after temperature and the drop with two string
     * resources.
     */
    public static class CpuCoolResult {
        public int mBeforeCoolTemperature;
        public long mCoolDownTemperature;
        public long mAfterCoolTemperature;
        public String mToast;
    }
}
