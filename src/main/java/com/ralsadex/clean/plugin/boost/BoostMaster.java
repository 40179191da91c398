/*
 * Coordinates a memory boost on top of MemoryMaster. startBoost checks "boost_last_use" against
 * Const.BOOST_INTERVAL_TIME and asks MemoryMaster to clean. In its onCompleted it builds a
 * BoostResult with a toast, logs "SDK_boost" statistics, stamps the time, queues notification jobs
 * and posts results to the UI thread. Memory listeners get CleanResult snapshots on completion or
 * manualNotifyMemoryChange. Protect-time listeners get boostTimeOut one interval later through
 * mRunnable, which is restarted on each completion or manual notify. mStartHashMap holds a run's
 * start event until it finishes or cancelBoost logs action 3.
 */
package com.ralsadex.clean.plugin.boost;

import android.content.Context;
import android.os.Looper;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.callback.CleanChangeListener;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.Const;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.junk.utils.FileUtil;
import com.ralsadex.clean.plugin.memory.MemoryMaster;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.notification.NotificationService;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 加速处理类
 */

public class BoostMaster {

    private static BoostMaster sInstance;

    private Runnable mCompletedRunnable = null;
    /**
     * Each entry gets onChange with the raw CleanResult after a boost completes and on every
     * manualNotifyMemoryChange.
     */
    List<CleanChangeListener<MemoryMaster.CleanResult>> mListeners = new ArrayList<>();
    public List<BoostProtectTimeListener> mProtectTimeListeners = new ArrayList<>();
    private ArrayMap<String, String> mStartHashMap;

    public interface BoostProtectTimeListener {
        void boostTimeOut();
    }

    public static BoostMaster getInstance() {
        if(sInstance == null) {
            synchronized (BoostMaster.class) {
                if(sInstance == null) {
                    sInstance = new BoostMaster();
                }
            }
        }
        return sInstance;
    }

    /**
     * Same pattern as the battery timeout: it re-posts itself to the main looper if needed, then
     * calls a copy of the listener list.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(Looper.getMainLooper() != Looper.myLooper()) {
                TaskManager.postUI(this);
                return;
            }
            List<BoostProtectTimeListener> temp = new ArrayList<>(mProtectTimeListeners);
            if(temp.size() > 0) {
                for(BoostProtectTimeListener listener : temp) {
                    listener.boostTimeOut();
                }
            }
        }
    };

    /**
     * 获取结果
     */
    public static class BoostResult extends MemoryMaster.CleanResult
    {
        //MemoryMaster中的clean结果
        public MemoryMaster.CleanResult mCleanResult;
        //toast结果
        public String mToast;
    }

    /**
     * 是否需要清理加速
     * @param context
     * @return
     */
    public boolean isNeedToClean(Context context) {
        // True only when more than Const.BOOST_INTERVAL_TIME ms have passed since the stored
        // "boost_last_use" time, matching startBoost's gate.
        long lastTime = LocalConfig.getLongValue(context, "boost_last_use");
        long currentTime = System.currentTimeMillis();
        long minuteBetwen = currentTime - lastTime;
        return minuteBetwen > Const.BOOST_INTERVAL_TIME;
    }

    public void addMemoryListener(CleanChangeListener<MemoryMaster.CleanResult> listener) {
        mListeners.add(listener);
    }

    public void removeMemoryListener(CleanChangeListener<MemoryMaster.CleanResult> listener) {
        mListeners.remove(listener);
    }

    public void addProtectTimeListener(BoostProtectTimeListener listener) {
        mProtectTimeListeners.add(listener);
    }

    public void removeProtectTimeListener(BoostProtectTimeListener listener) {
        mProtectTimeListeners.remove(listener);
    }

    /**
     * Builds a snapshot from current memory readings on the calling thread; no clean runs, so only
     * total, percentage and available memory are set.
     */
    public void manualNotifyMemoryChange(Context context) {
        final MemoryMaster.CleanResult current = new MemoryMaster.CleanResult();
        current.mTotalMemory = getTotalMemory(context);
        current.mPercentage = getPercentage(context);
        current.mAfterCleanMemory = getAvailMemory(context);
        TaskManager.postUI(new Runnable() {
            @Override
            public void run() {
                for(CleanChangeListener listener : mListeners) {
                    listener.onChange(current);
                }
            }
        });
        if(mProtectTimeListeners.size() > 0) {
            // Removing first restarts the countdown rather than queuing a second timeout.
            TaskManager.remove(mRunnable);
            TaskManager.postDelayed(mRunnable, Const.BOOST_INTERVAL_TIME);
        }
    }

    /**
     * Stops MemoryMaster's clean, drops an undelivered completion callback and logs action 3 only
     * if a start event is still open.
     */
    public void cancelBoost() {
        MemoryMaster.getInstance().cancelClean();
        if (this.mCompletedRunnable != null) {
            TaskManager.removeUI(this.mCompletedRunnable);
            this.mCompletedRunnable = null;
        }

        if (this.mStartHashMap != null) {
            this.mStartHashMap.put("action", "3");
            StatisticApi.getInstance().onEvent("SDK_boost", mStartHashMap);
            this.mStartHashMap = null;
        }
    }

    /***
     * 开始加速内存处理
     * @param context
     * @param listener
     * @return
     */
    public boolean startBoost(final Context context, final OnCompletedListener<BoostResult> listener) {
        long lastTime = LocalConfig.getLongValue(context, "boost_last_use");
        long currentTime = System.currentTimeMillis();
        long minuteBetwen = currentTime - lastTime;
        // Inside the interval nothing is started and false is returned without calling onStart.
        if (minuteBetwen > Const.BOOST_INTERVAL_TIME) {
            //回调开始扫描
            if (null != listener) {
                listener.onStart();
            }
            // Captured before startClean, so "boosttime" spans the whole clean.
            final long startTime = System.currentTimeMillis();
            MemoryMaster.getInstance().startClean(context, new OnCompletedListener<MemoryMaster.CleanResult>() {
                @Override
                public void onStart() {
                    // Clears leftovers of an earlier run before this run's start event is
                    // recorded; its cancelClean also reaches MemoryMaster.
                    cancelBoost();
                    MemoryMaster.getInstance().reset();
                    mStartHashMap = new ArrayMap<>();
                    //来源: 1.sdk调用   2.通知栏快捷方式
                    mStartHashMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
                    mStartHashMap.put("pkg", context.getPackageName());
                    mStartHashMap.put("action", "1");
                    StatisticApi.getInstance().onEvent("SDK_boost", mStartHashMap);
                }

                @Override
                public void onCompleted(final MemoryMaster.CleanResult result) {
                    //构建结果
                    final BoostResult boostResult = new BoostResult();
                    boostResult.mCleanResult = result;
                    //结果文案
                    if (result.mCleanPercentage > 0) {
                        boostResult.mToast = context.getResources().getString(R.string.clean_plugin_result_boost_memory_release)
                                + " " + FileUtil.getFormatSize(result.mCleanMemory) + " "
                                + context.getResources().getString(R.string.clean_plugin_boost_speed_up) + result.mCleanPercentage + "%";
                    } else {
                        boostResult.mToast = context.getResources().getString(R.string.clean_plugin_result_junk_boost_best_state);
                    }
                    mCompletedRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCompleted(boostResult);
                            }
                            mCompletedRunnable = null;
                            // Memory listeners receive the raw CleanResult, not the BoostResult
                            // given to the caller.
                            for(CleanChangeListener listener : mListeners) {
                                listener.onChange(result);
                            }
                        }
                    };
                    // A fresh map keeps the finish event (action 2) separate from the start map.
                    ArrayMap<String, String> hashMap = new ArrayMap<>();
                    //来源: 1.sdk调用   2.通知栏快捷方式
                    hashMap.put("entry", NotificationReceiver.sFromNotification ? "2" : "1");
                    hashMap.put("pkg", context.getPackageName());
                    hashMap.put("action", "2");
                    hashMap.put("boosttime", String.valueOf(System.currentTimeMillis() - startTime));
                    hashMap.put("boostsite", String.valueOf(result.mCleanMemory));
                    hashMap.put("total", String.valueOf(result.mTotalMemory));
                    hashMap.put("ratio", String.valueOf(result.mCleanPercentage));
                    StatisticApi.getInstance().onEvent("SDK_boost", hashMap);
                    NotificationReceiver.sFromNotification = false;
                    // Marks the run finished before the callback is posted, so a cancel from here
                    // on logs no action 3.
                    mStartHashMap = null;
                    // Stamping here makes startBoost and isNeedToClean refuse until the interval
                    // passes.
                    LocalConfig.setLongValue(context, "boost_last_use", System.currentTimeMillis());
                    NotificationService.addJob(context, "job_boost_time");
                    NotificationService.addJob(context, "job_boost_size");
                    // Posted with no delay; cancelBoost before it runs removes it.
                    TaskManager.postUI(mCompletedRunnable);
                    // Only restarted when protect-time listeners exist at completion.
                    if(mProtectTimeListeners.size() > 0) {
                        TaskManager.remove(mRunnable);
                        TaskManager.postDelayed(mRunnable, Const.BOOST_INTERVAL_TIME);
                    }
                }
            });
            // Runs on the caller's thread right after startClean returns.
            CleanSdk.getInstance().fetch(context);
            return true;
        }
        return false;
    }

    public int getPercentage(Context context) {
        return MemoryMaster.getInstance().getPercentage(context);
    }

    public long getAvailMemory(Context context) {
        return MemoryMaster.getInstance().getAvailMemory(context);
    }

    public long getTotalMemory(Context context) {
        return MemoryMaster.getInstance().getTotalMemory(context);
    }

    public long getUsedMemory(Context context) {
        return MemoryMaster.getInstance().getUsedMemory(context);
    }

    /**
     * Returns the inverse of MemoryMaster's exit flag.
     */
    public boolean isRuning() {
        boolean isExit = MemoryMaster.getInstance().getIsExit();
        return !isExit;
    }

}
