/*
 * Kills background processes on a low-priority worker thread and reports available memory before
 * and after, in MB, plus a used-memory proportion. It also pushes a proportion to registered
 * observers. A lazily created singleton holds the observers. Static fields cache total memory, the
 * last available memory and the start time of a time-based extra, and they outlive release.
 * cleanMaster starts a CleanThread, which delivers ProCleanCallBack.onCleanFinish on that worker
 * thread. updateMemProportion adds the time-based extra to the measured proportion, and
 * cancelFakeMemory stops its clock.
 */
package com.ralrobex.spaceplus.boost;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CleanMaster {
    static final String TAG = "CleanMaster";
    private Context context;
    /**
     * getInstance is not synchronized. The first call keeps its context, and later contexts are
     * ignored until release clears this field.
     */
    private static CleanMaster mInstance;
    private List<CleanMasterObserver> mObservers = new ArrayList<>();
    private static boolean sTotalMemSizeInit;
    private static long sTotalMemSize;
    /**
     * A value of -1 means not yet measured; killProcess and updateMemProportion fill it, in MB.
     */
    private static long sLastAvailMemory = -1;
    /**
     * A value of -1 means the extra clock is off. It is set by the first updateMemProportion and
     * reset by cancelFakeMemory.
     */
    private static long sLastUpdateTime = -1;
    private final float MAX_MEMORY = 0.9f;//仿假进度条不超过最大内存的值
    /**
     * For example, after 60 minutes the extra is 60 * 0.00083333335, which is about 0.05.
     */
    private final float FAKE_STEP = 0.00083333335f;//每60秒进度移动的值,用来仿假进度条处理
    CleanThread cleanThread;

    public static CleanMaster getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CleanMaster(context);
        }
        return mInstance;
    }

    private CleanMaster(Context context) {
        super();
        this.context = context;
    }

    public void cleanMaster(ProCleanCallBack cb) {
        // exit only sets a flag. The old thread checks it between kills and before reporting, so
        // it stops early and skips its callback unless it has already passed the last check.
        if (cleanThread != null) {
            cleanThread.exit();
            cleanThread = null;
        }
        cleanThread = new CleanThread("clean_thread", cb);
        cleanThread.setPriority(Thread.MIN_PRIORITY);
        cleanThread.start();
    }

    private class CleanThread extends Thread {
        /**
         * The field is volatile so that a flag written from the caller's thread is seen by the
         * worker loop.
         */
        volatile boolean isExit = false;
        ProCleanCallBack mCallBack = null;

        public CleanThread(String name, ProCleanCallBack cb) {
            super(name);
            this.mCallBack = cb;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
            startClean();
        }

        private void startClean() {
            killProcess(context);
        }

        private void killProcess(Context mContext) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();

            // getRunningServices(100) returns at most 100 services.
            List<RunningServiceInfo> serviceList = am.getRunningServices(100);

            long totalMen = CleanMaster.getTotalMemSize(context);
            // The cached value from an earlier run or update is used as "before" when present.
            // Otherwise memory is measured now and cached.
            long beforMen = sLastAvailMemory;
            if (beforMen == -1) {
                beforMen = CleanMaster.sLastAvailMemory = CleanMaster.getAvailMemory(context);
            }
            Log.d(TAG, "-----------before memory info : " + beforMen);
            int afterleng = 0;
            if (procList != null) {
                for (int i = 0; i < procList.size(); i++) {
                    if (isExit) {
                        break;
                    }
                    RunningAppProcessInfo proc = procList.get(i);
                    Log.d(TAG, "process name : " + proc.processName);
                    Log.d(TAG, "importance : " + proc.importance);
                    String pkgNameList[] = proc.pkgList;
                    for (int j = 0; j < pkgNameList.length; j++) {
                        if (isExit) {
                            break;
                        }
                        Log.d(TAG, "It will be killed, package name : " + pkgNameList[j]);
                        am.killBackgroundProcesses(pkgNameList[j]);
                        afterleng++;
                    }
                }
            }
            if (serviceList != null)
                for (int i = 0; i < serviceList.size(); i++) {
                    if (isExit) {
                        break;
                    }
                    RunningServiceInfo info = serviceList.get(i);
                    Log.d(TAG, "process name : " + info.process);
                    Log.d(TAG, "It will be killed, package name : " + info.process);
                    am.killBackgroundProcesses(info.service.getPackageName());
                    afterleng += 1;
                }
            // An exited run returns here, so its callback is never invoked.
            if (isExit) {
                return;
            }
            long afterMen = CleanMaster.getAvailMemory(context);
            if (mCallBack != null) {
                ProCleanResult data = new ProCleanResult();
                data.mTotalMen = totalMen;
                data.mBeforeMem = beforMen;
                data.mAfterMen = afterMen;
                data.mCleanMen = afterMen - beforMen;
                // If available memory dropped, the result reports no gain (after equals before,
                // cleaned is 0) and the cache is left unchanged. Otherwise the new value is cached
                // for the next run.
                if (data.mCleanMen < 0) {
                    data.mAfterMen = beforMen;
                    data.mCleanMen = 0;
                } else {
                    sLastAvailMemory = afterMen;
                }
                // Used share equals 1 - after / total, clamped to [0.01, 0.99]; for example, total
                // 4000 MB and after 1000 MB give 0.75.
                float a = 1.0f - (float) data.mAfterMen / (float) totalMen;

                if (a > 0.99f) {
                    a = 0.99f;
                }
                if (a < 0.01f) {
                    a = 0.01f;
                }
                data.mProportion = a;
                // The callback runs on the clean thread, not the caller's thread.
                mCallBack.onCleanFinish(data);
            }
        }

        public void exit() {
            isExit = true;
        }
    }

    public interface ProCleanCallBack {
        public void onCleanFinish(ProCleanResult result);
    }

    public static class ProCleanResult{
        /** 清理之前的内存*/
        public long mBeforeMem;
        /** 清理之后的内存*/
        public long mAfterMen;
        /** 手机内存总量*/
        public long mTotalMen;
        /** 清理前后的内存差值*/
        public long mCleanMen;
        /** 内存占比*/
        public float mProportion;
    }

    public interface CleanMasterObserver {
        void onMemoryChanged(float proportion);
    }

    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, and integer division truncates it to MB; for example,
        // 1,610,612,736 bytes gives 1536.
        Log.d(TAG, "可用内存" + "---->>>" + mi.availMem / (1024 * 1024));
        return mi.availMem / (1024 * 1024);
    }

    public static long getTotalMemSize(Context context) {

        // The first call reads MemoryInfo.totalMem by reflection. On any exception it falls back
        // to /proc/meminfo, and either way the result is cached. The 1024 MB floor below applies
        // only to later calls, so the first call returns even 0 unchanged.
        if (!sTotalMemSizeInit) {
            long initial_memory = 0;
            try {
                Field field = MemoryInfo.class.getDeclaredField("totalMem");
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                MemoryInfo mi = new MemoryInfo();
                am.getMemoryInfo(mi);
                initial_memory = Long.valueOf(((long) field.get(mi) / (1024 * 1024)));
                sTotalMemSize = initial_memory;
                sTotalMemSizeInit = true;
            } catch (Exception e) {
                BufferedReader reader = null;
                String str_memory = null;
                String[] tokens;
                try {
                    reader = new BufferedReader(new FileReader("/proc/meminfo"), 1024);
                    str_memory = reader.readLine();
                    tokens = str_memory.split("\\s+");
                    if (tokens != null && tokens.length > 1) {
                        // The first line of /proc/meminfo reads like "MemTotal: 3878204 kB", so
                        // tokens[1] is 3878204 and dividing by 1024 gives 3787 MB.
                        initial_memory = Integer.valueOf(tokens[1]).intValue() / 1024;// 获得系统总内存，单位是KB，除1024转换为MB
                    }

                } catch (IOException e1) {

                } finally {
                    if (reader != null)
                        try {
                            reader.close();
                        } catch (IOException e1) {
                        }
                }
                sTotalMemSize = initial_memory;
                sTotalMemSizeInit = true;
            }
            return sTotalMemSize;
        }
        if (sTotalMemSize <= 0) {
            sTotalMemSize = 1024l;
        }
        return sTotalMemSize;
    }

    /**
     * The measured used share plus the time-based extra is sent to observers. A sum of 0.9 or more
     * is replaced by a random value in [0.8, 0.9). For example, an extra of 0.05 plus an actual
     * share of 0.7 sends 0.75. Available memory is then cached, and the clock starts only on the
     * first call.
     */
    public float updateMemProportion(Context context) {
        float fake = calculateFakeMemProportion();
        float actual = 1 - ((float) getAvailMemory(context) / getTotalMemSize(context));
        Log.d(TAG, "fake:" + fake + "actual:" + actual);
        float total = fake + actual;
        if (total >= MAX_MEMORY) {
            total = (float) (Math.random() * 0.1) + 0.79999995f;
        }
        notifyObservers(total);
        sLastAvailMemory = getAvailMemory(context);
        if (sLastUpdateTime == -1) {
            sLastUpdateTime = System.currentTimeMillis();
        }
        return total;
    }

    public float updateMemProportion(Context context, boolean isRecorded) {
        // When isRecorded is true and the cached available memory is at least the current value,
        // the share is computed from the cache. Observers are not notified and the clock is not
        // touched.
        if (isRecorded && sLastAvailMemory >= getAvailMemory(context)) {
            return 1 - ((float) sLastAvailMemory / getTotalMemSize(context));
        }
        return updateMemProportion(context);
    }
    public void registeCleanMasterObserver(CleanMasterObserver cleanMasterObserver) {
        this.mObservers.add(cleanMasterObserver);
    }

    public void unRegisteCleanMasterObserver(CleanMasterObserver observer) {
        this.mObservers.remove(observer);
        // Removing the last observer clears the singleton, so the next getInstance builds a new
        // one; the static memory caches survive.
        if (mObservers.size() <= 0) {
            release();
        }
    }

    public void unRegisteCleanAllObserver() {
        this.mObservers.clear();
        if (mObservers.size() <= 0) {
            release();
        }
    }

    public void notifyObservers(float data) {
        int size = this.mObservers.size();
        // Observers are called on the caller's thread, in registration order.
        for (int i = 0; i < size; i++) {
            this.mObservers.get(i).onMemoryChanged(data);
        }
    }

    public void release() {
        mInstance = null;
    }

    /**
     * 计算需要补上的内存占比
     */
    private float calculateFakeMemProportion() {
        // The extra is minutes since sLastUpdateTime times FAKE_STEP; for example, 30 minutes
        // gives 0.025. It is 0 while the clock is off.
        float fakeProportion = 0;
        if (sLastUpdateTime != -1) {
            long currTime = System.currentTimeMillis();
            long interval = currTime - sLastUpdateTime;
            float intervalMinute = (float) interval / (60 * 1000);
            Log.d(TAG, "interval:" + intervalMinute + "---lastUpdateTime:" + sLastUpdateTime);
            fakeProportion = Math.abs(intervalMinute * FAKE_STEP);
        }
        return fakeProportion;
    }

    public void cancelFakeMemory() {
        sLastUpdateTime = -1;
    }



}
