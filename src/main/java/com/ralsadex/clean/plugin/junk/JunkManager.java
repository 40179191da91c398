/*
 * Builds a set of junk scanners from caller listeners, runs them one after another, and combines
 * their sizes and progress into one JunkResult, which it reports to the total listeners. Each
 * scanner is chosen by reading the listener's generic result type through reflection. scanJunk
 * must run before clean, since clean works on the scanners that scanJunk stored. While a scan
 * runs, mStartHashMap is non-null and clean does nothing. Cancel, scan and clean each send an
 * "sdk_clean" statistics event with a different action code.
 */
package com.ralsadex.clean.plugin.junk;

import android.content.Context;
import android.os.Looper;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.Const;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.junk.scan.ad.AdRubbishScanner;
import com.ralsadex.clean.plugin.junk.scan.apk.ApkScanner;
import com.ralsadex.clean.plugin.junk.scan.app.AppCacheScanner;
import com.ralsadex.clean.plugin.junk.scan.memory.MemoryScanner;
import com.ralsadex.clean.plugin.junk.scan.residual.ResidualScanner;
import com.ralsadex.clean.plugin.junk.scan.system.SystemCacheScanner;
import com.ralsadex.clean.plugin.junk.utils.FileUtil;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public class JunkManager extends Scanner {

    private Scanner[] mScanners = null;

    /**
     * Taken from the static notification flag when a scan starts, so the clean events still report
     * the entry after scanJunk has reset that flag.
     */
    boolean mIsFromNotification = false;

    /**
     * Checked by the background clean task before each scanner and again before reporting, so
     * setting it stops the work part way.
     */
    volatile boolean mStopClean = false;

    public static class JunkResult extends Result {
    }

    /**
     * Passed to the clean completion listener. mCleanSize is the scanned total taken as the
     * cleaned amount, and mToast is the formatted message.
     */
    public static class CleanJunkResult {
        public long mCleanSize;
        public String mToast;
    }

    /**
     * Holds the scan-start event parameters while a scan runs. scanJunk sets it back to null when
     * the scan ends, and clean refuses to start while it is set.
     */
    private volatile ArrayMap<String, String> mStartHashMap;

    public JunkManager(OnScanListener<JunkResult> listener) {
        super(listener);
    }

    /**
     * Makes one scanner per listener, picked by the listener's result type. The first matching
     * branch wins. Two listeners of the same type make two scanners, and a listener with no type
     * or an unmatched type makes none.
     */
    private Scanner[] createScanner(Scanner.OnScanListener... listeners) {
        List<Scanner> list = new ArrayList<>();
        for (Scanner.OnScanListener listener : listeners) {
            Class<?> cls = getGenericTypeClass(listener);
            if (cls == null) {
                continue;
            }
            if (SystemCacheScanner.SystemCacheResult.class.isAssignableFrom(cls)) {
                list.add(new SystemCacheScanner(listener));
            } else if (AppCacheScanner.AppCacheResult.class.isAssignableFrom(cls)) {
                list.add(new AppCacheScanner(listener));
            } else if (ResidualScanner.ResidualResult.class.isAssignableFrom(cls)) {
                list.add(new ResidualScanner(listener));
            } else if (AdRubbishScanner.AdRubbishResult.class.isAssignableFrom(cls)) {
                list.add(new AdRubbishScanner(listener));
            } else if (ApkScanner.ApkScanResult.class.isAssignableFrom(cls)) {
                list.add(new ApkScanner(listener));
            } else if (MemoryScanner.MemoryResult.class.isAssignableFrom(cls)) {
                list.add(new MemoryScanner(listener));
            }
        }
        return list.toArray(new Scanner[0]);
    }

    /**
     * Returns the first scanner that is an instance of cls, or null if there is none.
     */
    private Scanner findScanner(Scanner[] scanners, Class<?> cls) {
        for (Scanner scanner : scanners) {
            if (cls.isInstance(scanner)) {
                return scanner;
            }
        }
        return null;
    }

    /**
     * A type is found only when the listener's class has a parameterized direct superclass whose
     * first argument is a plain Class. In any other case the cast fails, the trace is printed and
     * null is returned, so callers skip that listener.
     */
    private Class<?> getGenericTypeClass(Object listener) {
        Class<?> cls = null;
        try {
            cls = (Class<?>) ((ParameterizedType) (listener.getClass().getGenericSuperclass()))
                    .getActualTypeArguments()[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cls;
    }

    /**
     * Attaches each listener to the matching scanner that already exists. This does nothing before
     * scanJunk or after cancel, because mScanners is null then.
     */
    public void addEachScannerListener(OnScanListener... listeners) {
        Scanner[] scanners = mScanners;
        if (listeners == null || scanners == null) {
            return;
        }
        for (Scanner.OnScanListener listener : listeners) {
            Class<?> cls = getGenericTypeClass(listener);
            Scanner scanner = null;
            if (cls == null) {
                continue;
            }
            if (SystemCacheScanner.SystemCacheResult.class.isAssignableFrom(cls)) {
                scanner = findScanner(scanners, SystemCacheScanner.class);
            } else if (AppCacheScanner.AppCacheResult.class.isAssignableFrom(cls)) {
                scanner = findScanner(scanners, AppCacheScanner.class);
            } else if (ResidualScanner.ResidualResult.class.isAssignableFrom(cls)) {
                scanner = findScanner(scanners, ResidualScanner.class);
            } else if (AdRubbishScanner.AdRubbishResult.class.isAssignableFrom(cls)) {
                scanner = findScanner(scanners, AdRubbishScanner.class);
            } else if (ApkScanner.ApkScanResult.class.isAssignableFrom(cls)) {
                scanner = findScanner(scanners, ApkScanner.class);
            } else if (MemoryScanner.MemoryResult.class.isAssignableFrom(cls)) {
                scanner = findScanner(scanners, MemoryScanner.class);
            }
            if (null != scanner) {
                scanner.addTotalScanListener(listener);
                // Replays the scanner's latest result so a listener added mid-scan catches up at
                // once.
                if (scanner.currentScanResult != null) {
                    listener.onScan(scanner.currentScanResult);
                }
            }
        }
    }

    @Override
    public void addTotalScanListener(OnScanListener listener) {
        // A null listener is ignored. A new listener is sent the current total at once, if there
        // is one.
        if (listener == null) {
            return;
        }
        super.addTotalScanListener(listener);
        callBackTotalScanResult(listener);
    }

    public void callBackTotalScanResult(OnScanListener<JunkResult> listener) {
        final JunkResult result = getScanedResult();
        if (null != result) {
            listener.onScan(result);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (null != mScanners) {
            for (int i = 0, length = mScanners.length; i < length; i++) {
                mScanners[i].cancel();
            }
        }
        // The cancel event is posted as a task and sent only if mStartHashMap is still set when
        // the task runs, so a scan that has already finished sends no cancel event.
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                ArrayMap<String, String> params = mStartHashMap;
                if (params != null) {
                    params.put("action", "3");
                    StatisticApi.getInstance().onEvent("sdk_clean", params);
                    mStartHashMap = null;
                }
            }
        });
        // With the scanners cleared, a later clean call or addEachScannerListener call does
        // nothing until scanJunk runs again.
        mListeners = null;
        mScanners = null;
    }

    /**
     * Cancel Cleaning
     */
    public void cancelClean() {
        mStopClean = true;
    }


    @Override
    public void clean(Context context) {
        super.clean(context);
    }

    @Override
    protected void endScan(Context context, Result result, long size) {
        super.endScan(context, result, size);
    }

    @Override
    protected Result getScanResult() {
        return new JunkResult();
    }

    /**
     * Returns 0 when no result exists, for example after a clean has finished.
     */
    public long getScanSize() {
        return currentScanResult !=null ? currentScanResult.mScanSize: 0;
    }

    public JunkResult getScanedResult() {
        return currentScanResult == null ? null : (JunkResult) currentScanResult;
    }

    @Override
    public void reset() {
        super.reset();
        if (null != mScanners) {
            for (int i = 0, length = mScanners.length; i < length; i++) {
                mScanners[i].reset();
            }
        }
    }

    /**
     * Notifies the junk protect-time listeners on the UI thread
     * that the junk result has timed out.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                TaskManager.postUI(this);
                return;
            }
            List<CleanSdk.JunkProtectTimeListener> lists =
                    new ArrayList<>(CleanSdk.getInstance().mListeners);
            if (lists.size() > 0) {
                for (CleanSdk.JunkProtectTimeListener listener : lists) {
                    listener.junkTimeOut();
                }
            }
        }
    };

    /**
     * Removes any pending timeout first, so only one is queued and its delay starts again from
     * now.
     */
    public void runTimeOutTask() {
        TaskManager.remove(mRunnable);
        TaskManager.postDelayed(mRunnable, Const.JUNK_INTERVAL_TIME);
    }

    /**
     * A null listeners array skips the whole scan and just returns the current size. Otherwise it
     * sends the start event, builds and resets the scanners, runs them, and then sends the end
     * event with the scan time and the suggested size.
     */
    public long scanJunk(Context context, OnScanListener... listeners) {
        if (listeners != null) {
            mIsFromNotification = NotificationReceiver.sFromNotification;

            final ArrayMap<String, String>
                    startHashMap = new ArrayMap<>();
            mStartHashMap = startHashMap;
            startHashMap.put("entry", NotificationReceiver.sFromNotification ? "2":"1");
            startHashMap.put("pkg", context.getPackageName());
            startHashMap.put("action","1");
            final long startTime = System.currentTimeMillis();
            StatisticApi.getInstance().onEvent("sdk_clean", startHashMap);

            Scanner[] scanners = createScanner(listeners);
            mScanners = scanners;
            // reset runs after mScanners is assigned, so the new scanners are reset too, before
            // startScan reports state 0.
            reset();
            startScan(context, getScanResult());
            Scanner.Result ret = scanning(context, scanners);
            mStartHashMap = null;

            final ArrayMap<String, String>
                    endHashMap = new ArrayMap<>();
            endHashMap.put("entry", NotificationReceiver.sFromNotification ? "2":"1");
            endHashMap.put("pkg", context.getPackageName());
            endHashMap.put("action","2");
            long endTime = System.currentTimeMillis();
            endHashMap.put("scantime", String.valueOf(endTime - startTime));
            endHashMap.put("suggest", String.valueOf(ret.mScanSize));
            StatisticApi.getInstance().onEvent("sdk_clean", endHashMap);
            // Clears the static flag so the next scan counts as a normal entry ("1") unless a
            // notification sets it again.
            NotificationReceiver.sFromNotification = false;
            endScan(context, getScanResult(), ret.mScanSize);
        }
        return currentScanResult !=null ? currentScanResult.mScanSize : 0;
    }

    /**
     * Runs the scanners in order, checking for cancel only between scanners. Single-element arrays
     * let the anonymous listener update values the loop also reads. junkSize and junkProgress hold
     * the totals of the scanners that have finished.
     */
    protected Result scanning(final Context context, final Scanner[] scanners) {
        final JunkResult result = (JunkResult) getScanResult();
        result.mState = 1;
        long[] junkSize = new long[]{result.mScanSize};
        int[] junkProgress = new int[]{result.mProgress};
        // Each scanner adds up to 100 to the progress. With 3 scanners the total is 300, so after
        // one finishes at 100 and the second reports 50, the overall progress is (50+100)*100/300
        // = 50.
        final int totalProgress = scanners.length * 100;
        for (int i = 0, length = scanners.length; i < length; i++) {
            if (mIsCancel) {
                break;
            }
            final long[] size = new long[]{0};
            final int[] progress = new int[]{0};
            Scanner.OnScanListener listener = new Scanner.OnScanListener<Scanner.Result>() {
                @Override
                public void onScan(Result scannerResult) {
                    size[0] = scannerResult.mScanSize;
                    progress[0] = scannerResult.mProgress;
                    // The combined size is the current scanner's latest size plus the sizes of the
                    // scanners before it.
                    result.mScanSize = size[0] + junkSize[0];
                    result.mProgress = (int) ((progress[0] + junkProgress[0]) * 100.0f / totalProgress);
                    JunkManager.this.onScan(result);
                }
            };
            scanners[i].scan(context, listener);
            // Only what the listener received before scan returned is added to the totals.
            junkSize[0] += size[0];
            junkProgress[0] += progress[0];
            result.mScanSize = junkSize[0];
            result.mProgress = (int) (junkProgress[0]* 100.0f / totalProgress);
        }

        // The timeout is scheduled only when protect-time listeners are registered.
        if (CleanSdk.getInstance().mListeners.size() > 0) {
            runTimeOutTask();
        }

        return result;
    }

    @Override
    protected void startScan(Context context, Scanner.Result result) {
        // No result is reported when the listeners were cleared by cancel.
        if (mListeners == null || result == null) {
            return;
        }
        result.mState = 0;
        onScan(result);
    }

    /**
     * Runs only after a finished scan: mScanners must be set and mStartHashMap null. Otherwise
     * neither onStart nor onCompleted is called.
     */
    public void clean(final Context context, final OnCompletedListener<CleanJunkResult> listener) {
        final Scanner[] scanners = mScanners;
        if (scanners != null && mStartHashMap == null) {
            if (listener != null) {
                // onStart is called on the caller's thread, before the background task starts.
                listener.onStart();
            }
            mStopClean = false;
            final ArrayMap<String, String>
            startHashMap = new ArrayMap<>();
            startHashMap.put("entry", mIsFromNotification ? "2":"1");
            startHashMap.put("pkg", context.getPackageName());
            startHashMap.put("action","4");
            StatisticApi.getInstance().onEvent("sdk_clean", startHashMap);

            final long startTime = System.currentTimeMillis();
            TaskManager.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0, length = scanners.length; i < length; i++) {
                        if (mStopClean) break;
                        scanners[i].clean(context);
                    }
                    final CleanJunkResult cleanResult = new CleanJunkResult();
                    // The cleaned amount reported is the last scanned total, not a measured size.
                    cleanResult.mCleanSize = currentScanResult != null ?
                            currentScanResult.mScanSize : 0;
                    cleanResult.mToast = String.format(context.getString(R.string.clean_plugin_result_junk_space_clean_all_size),
                            FileUtil.getFormatSize(cleanResult.mCleanSize), "");
                    // A stopped clean returns here, so the completion callback, the last-use time
                    // and the end event are all skipped.
                    if (mStopClean) return;
                    if (listener != null) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCompleted(cleanResult);
                            }
                        });
                    }
                    LocalConfig.setLongValue(context, "junk_last_use", System.currentTimeMillis());

                    final ArrayMap<String, String>
                            endHashMap = new ArrayMap<>();
                    endHashMap.put("entry", mIsFromNotification ? "2":"1");
                    endHashMap.put("pkg", context.getPackageName());
                    endHashMap.put("action","5");
                    endHashMap.put("cleantime", String.valueOf(System.currentTimeMillis() - startTime));
                    endHashMap.put("cleansite", String.valueOf(cleanResult.mCleanSize));
                    StatisticApi.getInstance().onEvent("sdk_clean", endHashMap);
                    mIsFromNotification = false;
                    // Clearing the result makes getScanSize return 0 and stops replays to new
                    // listeners until the next scan.
                    currentScanResult = null;

                    if (CleanSdk.getInstance().mListeners.size() > 0) {
                        runTimeOutTask();
                    }
                }
            });
        }
    }
}
