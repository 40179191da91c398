/*
 * Runs a battery-saver pass no more than once per 80 s. startBatterySaver checks "saver_last_use"
 * and posts a job that kills background processes through CleanTask. It then gets a figure from
 * BatteryManger and hands a result to the caller on the UI thread 400 ms later. Statistics go to
 * "sdk_battery" with action 1 at start, 2 at finish and 3 when an unfinished run is cancelled.
 * mStartHashMap is non-null exactly while a started run has not finished. When protect-time
 * listeners exist at completion, mRunnable calls batteryTimeOut 80 s later.
 */
package com.ralsadex.clean.plugin.batterysaver;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 省电处理类
 */

public class BatterySaver {

    private static BatterySaver sInstance;

    private Runnable mCompletedRunnable = null;
    private CleanTask mCleanTask;
    private ArrayMap<String, String> mStartHashMap;
    private List<BatteryProtectTimeListener> mListeners = new ArrayList<>();

    public interface BatteryProtectTimeListener {
        void batteryTimeOut();
    }

    /**
     * Lazy double-checked singleton; it locks on BoostMaster.class, so it shares one monitor with
     * BoostMaster.getInstance.
     */
    public static BatterySaver getInstance() {
        if(sInstance == null) {
            synchronized (BoostMaster.class) {
                if(sInstance == null) {
                    sInstance = new BatterySaver();
                }
            }
        }
        return sInstance;
    }

    /**
     * 是否需要省电
     * @param context
     * @return
     */
    public boolean isNeedToBatterySaver(Context context) {
        // Uses the same 80,000 ms gate as startBatterySaver: true only when more than 80 s have
        // passed since the stored "saver_last_use" time.
        long lastTime = LocalConfig.getLongValue(context, "saver_last_use");
        long currentTime = System.currentTimeMillis();
        long minuteBetwen = currentTime - lastTime;
        return minuteBetwen > 80000L;
    }

    /**
     * 获取结果
     */
    public static class BatterySaverResult
    {
        //省电百分比
        public float mBatterySaver;
        //toast结果
        public String mToast;
    }

    /**
     * Listeners are held in an ArrayList, so adding one twice makes it fire twice, and remove
     * drops only the first occurrence.
     */
    public void addProtectTimeListener(BatteryProtectTimeListener listener) {
        mListeners.add(listener);
    }

    public void removeProtectTimeListener(BatteryProtectTimeListener listener) {
        mListeners.remove(listener);
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // When run off the main looper it re-posts itself through TaskManager.postUI and
            // returns, leaving the callbacks to the re-posted run.
            if(Looper.getMainLooper() != Looper.myLooper()) {
                TaskManager.postUI(this);
                return;
            }
            // Iterates a copy so a listener can remove itself inside batteryTimeOut without
            // disturbing the loop.
            List<BatteryProtectTimeListener> temp = new ArrayList<>(mListeners);
            if(temp.size() > 0) {
                for(BatteryProtectTimeListener listener : temp) {
                    listener.batteryTimeOut();
                }
            }
        }
    };

    public void runTimeOutTask() {
        // Removing before posting restarts the 80 s countdown instead of stacking several pending
        // timeouts.
        TaskManager.remove(mRunnable);
        TaskManager.postDelayed(mRunnable, 80000L);
    }

    /**
     * Drops a pending completion callback so a stale result is not delivered. It logs action 3
     * only while a start event is unfinished, and stops CleanTask between items. Cancelling during
     * the 400 ms delay removes the callback but logs nothing, because mStartHashMap is already
     * cleared by then.
     */
    public void cancelBatterySaver() {
        if (this.mCompletedRunnable != null) {
            TaskManager.removeUI(this.mCompletedRunnable);
            this.mCompletedRunnable = null;
        }

        if (this.mStartHashMap != null) {
            this.mStartHashMap.put("action", "3");
            StatisticApi.getInstance().onEvent("sdk_battery", mStartHashMap);
            this.mStartHashMap = null;
        }
        if (this.mCleanTask != null) {
            this.mCleanTask.cancel();
            this.mCleanTask = null;
        }
    }

    /***
     * 开始省电处理
     * @param context
     * @param listener
     * @return
     */
    public boolean startBatterySaver(final Context context, final OnCompletedListener<BatterySaverResult> listener) {
        long lastTime = LocalConfig.getLongValue(context, "saver_last_use");
        long currentTime = System.currentTimeMillis();
        long minuteBetwen = currentTime - lastTime;
        // Within 80 s of the last run nothing is started, onStart is not called and false is
        // returned.
        if (minuteBetwen > 80000L) {
            //回调开始扫描
            if (null != listener) {
                // onStart runs on the caller's thread before the job is posted.
                listener.onStart();
            }
            TaskManager.post(new Runnable() {
                @Override
                public void run() {
                    // Each run first closes any earlier one, so two CleanTasks or two completion
                    // callbacks never belong to the same instance at once.
                    cancelBatterySaver();
                    mStartHashMap = new ArrayMap<>();
                    //来源: 1.sdk调用   2.通知栏快捷方式
                    mStartHashMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
                    mStartHashMap.put("pkg", context.getPackageName());
                    mStartHashMap.put("action", "1");
                    long startTime = System.currentTimeMillis();
                    StatisticApi.getInstance().onEvent("sdk_battery", mStartHashMap);
                    mCleanTask = new CleanTask(context);
                    //直接后台跑完
                    mCleanTask.run();
                    float batterySize = BatteryManger.getBatterySave(context);
                    //构建结果
                    final BatterySaverResult batterySaverResult = new BatterySaverResult();
                    batterySaverResult.mBatterySaver = batterySize;
                    // The float is turned into text by concatenation, e.g. 14.4f → "14.4", and
                    // substituted into the result string resource.
                    batterySaverResult.mToast = String.format(context.getString(R.string.clean_plugin_clean_battery_result), batterySize + "");
                    mCompletedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCompleted(batterySaverResult);
                            }
                            mCompletedRunnable = null;
                            if(mListeners.size() > 0) {
                                // The timeout countdown starts only if listeners are registered
                                // when the result is delivered.
                                runTimeOutTask();
                            }
                        }
                    };
                    // Delivery waits 400 ms; cancelBatterySaver in that window removes it.
                    TaskManager.postUIDelayed(mCompletedRunnable, 400);
                    // Runs after the figure is read, so the result shows the old-range value while
                    // the store gets a fresh 5.0–10.0 figure with the current time.
                    BatteryManger.refrestSaveBatteryTime(context);
                    //记录清理时间
                    LocalConfig.setLongValue(context, "saver_last_use", System.currentTimeMillis());
                    //通知栏信息更新
                    NotificationService.addJob(context, "job_saver_time");
                    // A separate map is used so the finish event (action 2) does not alter the
                    // start map that cancelBatterySaver might still log.
                    ArrayMap<String, String> hashMap = new ArrayMap<>();
                    //来源: 1.sdk调用   2.通知栏快捷方式
                    hashMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
                    hashMap.put("pkg", context.getPackageName());
                    hashMap.put("action", "2");
                    // Measured from just before the start event, so it covers CleanTask and the
                    // figure computation.
                    hashMap.put("scantime", String.valueOf(System.currentTimeMillis() - startTime));
                    hashMap.put("batterysite", String.valueOf(batterySaverResult.mBatterySaver));
                    StatisticApi.getInstance().onEvent("sdk_battery", hashMap);
                    // Resets the origin flag so later runs count as entry "1" unless it is set
                    // again.
                    NotificationReceiver.sFromNotification = false;
                    // Marks the run finished, so a later cancel does not log action 3 for it.
                    mStartHashMap = null;
                }
            });
            // Called on the caller's thread right after posting, independent of the background
            // job.
            CleanSdk.getInstance().fetch(context);
            return true;
        }
        return false;
    }

    /**
     * 清理
     */
    class CleanTask implements Runnable
    {
        /**
         * Kills background processes for every running app package, then every running service's
         * package. cancel() stops it between items.
         */
        private Context context;
        /**
         * volatile so cancel() from another thread is seen by the loops on their next check.
         */
        private volatile boolean isExit;

        public CleanTask(Context c)
        {
            context = c;
        }

        public void cancel()
        {
            isExit = true;
        }

        public void run()
        {
            try
            {
                // Any exception from these calls ends the pass in the empty catch below; the
                // caller still computes and delivers a result.
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
                // Integer.MAX_VALUE asks for every running service the system will report.
                List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
                //进程
                if(appProcesses != null) {
                    for (int i = 0; i < appProcesses.size(); i++) {
                        // The flag is checked before each process and each package, so
                        // cancellation takes effect between kills, not during one.
                        if(isExit) {
                            break;
                        }
                        String[] pkgList = appProcesses.get(i).pkgList;
                        for (int j = 0; j < pkgList.length; j++) {
                            if(isExit) {
                                break;
                            }
                            manager.killBackgroundProcesses(pkgList[j]);
                        }
                    }
                }
                //服务
                if(serviceInfos != null) {
                    for (int i = 0; i < serviceInfos.size(); i++) {
                        if(isExit) {
                            break;
                        }
                        // The service's package name is passed.
                        manager.killBackgroundProcesses(serviceInfos.get(i).service.getPackageName());
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * 获取省电百分比
     * @param c
     * @return
     */
    public float getBatterySave(Context c) {
        // Delegates to BatteryManger, so it can also persist a new figure as a side effect.
        return BatteryManger.getBatterySave(c);
    }

}
