/*
 * Reads and frees memory through one shared instance that caches a MemoryData snapshot and mirrors
 * figures in SharedPreferences. Once a snapshot exists, the getters and updateMemory follow one
 * rule. If the saved timestamp is under 79,990 ms old, the getters return stored values and
 * updateMemory keeps the old snapshot instead of querying ActivityManager. startClean runs through
 * TaskManager.post: it reads the totals, runs CleanTask to kill background processes, refreshes,
 * and hands a CleanResult to the listener. The volatile isExit flag lets cancelClean stop the
 * kills and suppress the result. Because startClean also sets isExit when it finishes, reset must
 * be called before the next clean.
 */
package com.ralsadex.clean.plugin.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.List;

public class MemoryMaster {

    /**
     * Memory fields are bytes. mCleanMemory is the available memory after the clean minus before
     * it, and mCleanPercentage is that gain as a whole percent of total memory.
     */
    public static class CleanResult {
        public long mTotalMemory;
        public long mBeforeCleanMemory;
        public long mAfterCleanMemory;
        public long mCleanMemory;
        public int mPercentage;
        public int mCleanPercentage;
        public String mToast;
    }

    public static final String LAST_TIME = "memory_last_time";
    public static final String LAST_AVAIL_SIZE = "memory_avail_size";
    public static final String LAST_TOTAL_SIZE = "memory_total_size";
    public static final String LAST_USE_SIZE = "memory_use_size";
    public static final String PREFERENCE_NAME = "clean_plugin_memory";
    private MemoryData mMemoryData = null;
    private static MemoryMaster sInstance = null;
    private volatile boolean isExit;

    /**
     * Lazily creates the single instance; the second null check inside the synchronized block
     * stops two callers that both saw null from each creating one.
     */
    public static MemoryMaster getInstance() {
        if (sInstance == null) {
            synchronized (BoostMaster.class) {
                if (sInstance == null) {
                    sInstance = new MemoryMaster();
                }
            }
        }
        return sInstance;
    }

    /**
     * commit writes synchronously. The saved timestamp opens the roughly 80-second window during
     * which the getters return these values.
     */
    private void saveMomery(Context context, long mTotalMemory, long mAvailMemory,
            long mUsedMemory) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit();
        edit.putLong(LAST_TIME, System.currentTimeMillis());
        edit.putLong(LAST_AVAIL_SIZE, mAvailMemory);
        edit.putLong(LAST_TOTAL_SIZE, mTotalMemory);
        edit.putLong(LAST_USE_SIZE, mUsedMemory);
        edit.commit();
    }

    public void cancelClean() {
        this.isExit = true;
    }

    /**
     * The first call builds the snapshot. After that, a saved timestamp under 79,990 ms old
     * returns the stored value, e.g. saved at t and read at t + 50 s. Otherwise the existing
     * snapshot is returned without refreshing it. With no saved timestamp the default 0 makes the
     * difference huge, so the snapshot is used.
     */
    public long getAvailMemory(Context context) {
        if (mMemoryData == null) {
            updateMemory(context);
        } else {
            //约80秒内都取同一个值。
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            long currentTime = System.currentTimeMillis();
            if (currentTime - sp.getLong(LAST_TIME, 0) < 79990) {
                return sp.getLong(LAST_AVAIL_SIZE, mMemoryData.getAvailMemory());
            }
        }

        return mMemoryData.getAvailMemory();
    }

    public boolean getIsExit() {
        return this.isExit;
    }

    public int getPercentage(Context context) {
        // Used share of memory, clamped to 1..99. For example, 1.5 GB available of 4 GB gives
        // 37.5, cast to 37, so the result is 63. When total is 0 the float division gives Infinity
        // or NaN, and the clamp turns that into 1 or 99.
        int percentage = 100 - (int) (getAvailMemory(context) * 100.0F / getTotalMemory(context));
        if (percentage > 99) {
            percentage = 99;
        }

        if (percentage < 1) {
            percentage = 1;
        }
        return percentage;
    }

    public long getTotalMemory(Context context) {
        if (mMemoryData == null) {
            updateMemory(context);
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            long currentTime = System.currentTimeMillis();
            if (currentTime - sp.getLong(LAST_TIME, 0) < 79990) {
                return sp.getLong(LAST_TOTAL_SIZE, mMemoryData.getTotalMemory());
            }
        }

        return mMemoryData.getTotalMemory();
    }

    public long getUsedMemory(Context context) {
        if (mMemoryData == null) {
            updateMemory(context);
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            long currentTime = System.currentTimeMillis();
            if (currentTime - sp.getLong(LAST_TIME, 0) < 79990) {
                return sp.getLong(LAST_USE_SIZE, mMemoryData.getUsedMemory());
            }
        }

        return mMemoryData.getUsedMemory();
    }

    public void reset() {
        this.isExit = false;
    }

    /**
     * listener.onStart and onCompleted are both called from inside the posted runnable, not on the
     * caller's thread.
     */
    public void startClean(final Context context, final OnCompletedListener<CleanResult> listener) {
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();

                if (mMemoryData == null) {
                    updateMemory(context);
                }

                CleanResult result = new CleanResult();
                result.mTotalMemory = MemoryMaster.this.getTotalMemory(context);
                result.mBeforeCleanMemory = MemoryMaster.this.getAvailMemory(context);

                final CleanTask cleanTask = new CleanTask(context);
                // CleanTask runs synchronously in this runnable, so the after-clean reading comes
                // only after every kill has been attempted.
                cleanTask.run();
                // A cancel during the kills ends the run here without calling onCompleted.
                if (isExit) {
                    return;
                }

                // If a saved timestamp is still fresh, this keeps the old snapshot and
                // getAvailMemory returns the stored value, so the gain can come out as 0.
                MemoryMaster.this.updateMemory(context);
                result.mAfterCleanMemory = MemoryMaster.this.getAvailMemory(context);
                result.mCleanMemory = result.mAfterCleanMemory - result.mBeforeCleanMemory;

                // For example, 200 MB gained of 4000 MB total gives 5.
                result.mCleanPercentage = (int) (result.mCleanMemory * 100.0F / result.mTotalMemory);
                if (result.mCleanPercentage <= 0) {
                    // Math.random is in [0, 1), so this yields 1..5. With 3 on 4000 MB the
                    // substituted gain is 120 MB. These figures are saved, which opens the
                    // 80-second window during which the getters return them.
                    int randomClean = (int) (1 + Math.random() * (5));//1-5
                    long fakeMemory = (long) (result.mTotalMemory * (randomClean / (float) 100));
                    result.mAfterCleanMemory = result.mBeforeCleanMemory + fakeMemory;
                    result.mCleanMemory = fakeMemory;
                    result.mCleanPercentage = randomClean;

                    saveMomery(context, result.mTotalMemory, result.mAfterCleanMemory,
                            result.mTotalMemory - result.mAfterCleanMemory);
                }
                // Computed after any save, so within the window it reflects the saved after-clean
                // figures.
                result.mPercentage = MemoryMaster.this.getPercentage(context);
                if (isExit) {
                    return;
                }

                listener.onCompleted(result);
                // Leaves isExit set, so without reset the next CleanTask stops at once and
                // startClean returns before onCompleted.
                isExit = true;
            }
        });
    }

    /**
     * Creates the snapshot on the first call. Later calls skip the ActivityManager query while the
     * saved timestamp is under 79,990 ms old.
     */
    public void updateMemory(final Context context) {
        if (mMemoryData == null) {
            mMemoryData = new MemoryData();
        } else {
            SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            long currentTime = System.currentTimeMillis();
            if (currentTime - sp.getLong(LAST_TIME, 0) < 79990) {
                return;
            }
        }

        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        mMemoryData.updateMemory(memoryInfo);
    }

    /**
     * Shares the outer isExit flag, so cancel has the same effect as cancelClean.
     */
    class CleanTask implements Runnable {
        private Context context;

        public CleanTask(Context context) {
            this.context = context;
        }

        public void cancel() {
            isExit = true;
        }

        @Override
        public void run() {
            // Any exception ends the task silently, and startClean goes on as if the kills had
            // finished.
            try {
                ActivityManager am =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
                List<ActivityManager.RunningServiceInfo> runningServices =
                        am.getRunningServices(Integer.MAX_VALUE);
                if (null != appList) {
                    for (int i = 0; i < appList.size(); i++) {
                        if (isExit) {
                            break;
                        }
                        ActivityManager.RunningAppProcessInfo appinfo = appList.get(i);
                        String[] pkgList = appinfo.pkgList;
                        // killBackgroundProcesses is called for every package hosted in the
                        // process, and isExit is checked between calls so a cancel takes effect
                        // mid-process.
                        for (int j = 0; j < pkgList.length; j++) {
                            if (isExit) {
                                break;
                            }
                            am.killBackgroundProcesses(pkgList[j]);
                        }
                    }
                }

                if (null != runningServices) {
                    // For services, the package name of the service is what gets passed.
                    for (int i = 0; i < runningServices.size(); i++) {
                        if (isExit) {
                            break;
                        }
                        ActivityManager.RunningServiceInfo serviceInfo = runningServices.get(i);
                        am.killBackgroundProcesses(serviceInfo.service.getPackageName());
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
