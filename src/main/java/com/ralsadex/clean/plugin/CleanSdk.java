/*
 * Acts as the single entry point of the cleaning plugin: a singleton that, when initialized,
 * stores which features (junk, boost, cool, saver) are enabled in local config, sets up remote
 * config, fetches remote values, copies them into the notification store and schedules
 * notification jobs. Junk scanning starts from the main thread through scanJunk, which creates one
 * shared JunkManager and keeps two runnables that cancel or stop it. cleanJunk, the result getters
 * and the cancel methods all act on that shared manager. sdkInitialize must run before getInstance
 * or any instance call, and the other features are reached through their own singletons.
 */
package com.ralsadex.clean.plugin;

import android.content.Context;
import android.os.Looper;

import com.ralsadex.clean.plugin.batterysaver.BatterySaver;
import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.Const;
import com.ralsadex.clean.plugin.config.RemoteConfig;
import com.ralsadex.clean.plugin.config.cloud.HttpApi;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.cupcool.CpuCoolMaster;
import com.ralsadex.clean.plugin.junk.JunkManager;
import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationService;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationGetter;
import com.ralsadex.clean.plugin.statistic.IStatistic;
import com.ralsadex.clean.plugin.statistic.StatisticApi;
import com.ralsadex.clean.plugin.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class CleanSdk {
    /**
     * Set once by sdkInitialize; getInstance throws until then and the instance is never reset.
     */
    private static CleanSdk sInstance;
    /**
     * Manager of the current scan, static so it is shared across every use; null when no scan is
     * held or after cleanJunk or cancelJunk. Whether it is set decides if scanJunk starts a new
     * scan or joins the running one.
     */
    private static JunkManager mJunkManager;
    /**
     * Plain ArrayList filled through add/removeProtectTimeListener, so duplicates are kept and
     * access is not synchronized.
     */
    public List<JunkProtectTimeListener> mListeners = new ArrayList<>();
    /**
     * Set by scanJunk; cancels that scan, clears mJunkManager, then clears itself so a second run
     * does nothing.
     */
    private Runnable mCancelTask = null;
    /**
     * Set once in sdkInitialize; later sdkInitialize calls do not replace it.
     */
    public NotificationClickListener mNotificationClickListener;
    /**
     * Set by scanJunk; cancels that scan but leaves mJunkManager in place, so its results stay
     * readable.
     */
    private Runnable mStopTask = null;

    private CleanSdk(final Context context, final boolean is_enable_junk, final boolean is_enable_boost, final boolean is_enable_cool, final boolean is_enable_saver) {
        // All setup runs inside a task posted through TaskManager, so the constructor can return
        // before any config is written.
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                // The enable flags are written first because onFetchComplete below reads them back
                // to decide which jobs to schedule.
                setEnableJunk(context, is_enable_junk);
                setEnableBoost(context, is_enable_boost);
                setEnableCool(context, is_enable_cool);
                setEnableSaver(context, is_enable_saver);
                // RemoteConfig is initialized here, before setDefaults and fetch, which both reach
                // it through getInstance.
                RemoteConfig.sdkInitialize(context);
                RemoteConfig.getInstance().setDefaults(R.xml.clean_config_defaults);
                fetch(context, new FetchListener() {
                    @Override
                    public void onFetchComplete() {
                        // The sdk_init flag limits the job scheduling below to the first completed
                        // fetch; since it is set before the jobs are added, later starts skip this
                        // block even if a feature's flag changes.
                        boolean is_init = LocalConfig.getBooleanValue(context, "sdk_init");
                        if (!is_init) {
                            LocalConfig.setBooleanValue(context, "sdk_init", true);
                            if (LocalConfig.getBooleanValue(context, "boost_enable")) {
                                NotificationService.addJobNotNext(context, "job_boost_size");
                                NotificationService.addJobNotNext(context, "job_boost_time");
                            }
                            if (LocalConfig.getBooleanValue(context, "junk_enable")) {
                                NotificationService.addJobNotNext(context, "job_junk_size");
                                // This key has a double underscore, and scanJunk uses the same
                                // spelling, so both must change together.
                                NotificationService.addJobNotNext(context, "job_junk__time");
                            }
                            // Saver gets only a time job, while the other features each get a size
                            // and a time job.
                            if (LocalConfig.getBooleanValue(context, "saver_enable")) {
                                NotificationService.addJobNotNext(context, "job_saver_time");
                            }
                            if (LocalConfig.getBooleanValue(context, "cool_enable")) {
                                NotificationService.addJobNotNext(context, "job_cool_size");
                                NotificationService.addJobNotNext(context, "job_cool_time");
                            }
                        }
                        // Runs after every fetch at startup, not only the first, so the next alarm
                        // is set again on each initialization.
                        NotificationService.alarmNext(context);
                    }
                });
            }
        });


    }

    public static CleanSdk getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("Please initialize first!");
        }
        return sInstance;
    }

    /**
     * Synchronized so two concurrent first calls create one instance; any later call is ignored,
     * including its flags and listener.
     */
    public static synchronized void sdkInitialize(Context context, boolean is_enable_junk, boolean is_enable_boost, boolean is_enable_cool, boolean is_enable_saver, NotificationClickListener listener) {
        if (sInstance == null) {
            sInstance = new CleanSdk(context, is_enable_junk, is_enable_boost, is_enable_cool, is_enable_saver);
            sInstance.mNotificationClickListener = listener;
        }

    }

    /**
     * Each setEnable helper stores its flag under the key that the constructor's onFetchComplete
     * block reads back.
     */
    private static void setEnableBoost(Context context, boolean is_enable) {
        LocalConfig.setBooleanValue(context, "boost_enable", is_enable);
    }

    private static void setEnableCool(Context context, boolean is_enable) {
        LocalConfig.setBooleanValue(context, "cool_enable", is_enable);
    }

    private static void setEnableJunk(Context context, boolean is_enable) {
        LocalConfig.setBooleanValue(context, "junk_enable", is_enable);
    }

    private static void setEnableSaver(Context context, boolean is_enable) {
        LocalConfig.setBooleanValue(context, "saver_enable", is_enable);
    }

    public void addProtectTimeListener(JunkProtectTimeListener listener) {
        mListeners.add(listener);
    }

    public void cancelClean() {
        if (mJunkManager != null) {
            mJunkManager.cancelClean();
        }
    }

    /**
     * Runs the cancel runnable from the last scanJunk; does nothing if no scan was started or it
     * was already cancelled.
     */
    public void cancelJunk() {
        if (mCancelTask != null) {
            mCancelTask.run();
        }
    }

    /**
     * Hands the scanned manager to clean, then drops the reference so the next scanJunk starts a
     * fresh scan; with no manager held the listener is never called.
     */
    public void cleanJunk(Context context, OnCompletedListener<JunkManager.CleanJunkResult> listener) {
        if (mJunkManager != null) {
            mJunkManager.clean(context, listener);
            mJunkManager = null;
        }
    }

    /**
     * The remote fetch runs in a posted task, and the listener fires only after every value is
     * copied into NotificationGetter.
     */
    public void fetch(final Context context,
                      final FetchListener mFetchListener) {
        TaskManager.post(new Runnable() {
            @Override
            public void run() {
                RemoteConfig.getInstance().fetch(new RemoteConfig.OnCompletedListener() {
                    @Override
                    public void onCompleted(boolean is_success) {
                        // Values are copied whatever is_success is, so a failed fetch still pushes
                        // what RemoteConfig currently holds.
                        NotificationGetter.getInstance().set_clean_notice_content_control(context, RemoteConfig.getInstance().getValue("clean_notice_content_control"));
                        NotificationGetter.getInstance().set_clean_notice_content_control_cache(context, RemoteConfig.getInstance().getValue("clean_notice_content_control_cache"));
                        NotificationGetter.getInstance().set_clean_notice_control(context, RemoteConfig.getInstance().getValue("clean_notice_control"));
                        NotificationGetter.getInstance().set_clean_notice_count(context, RemoteConfig.getInstance().getValue("clean_notice_count"));
                        NotificationGetter.getInstance().set_clean_priority(context, RemoteConfig.getInstance().getValue("clean_priority"));
                        NotificationGetter.getInstance().set_cpu_drop_tempreture_7(context, RemoteConfig.getInstance().getValue("CPU_drop_tempreture_7"));
                        NotificationGetter.getInstance().set_cpu_drop_tempreture_50(context, RemoteConfig.getInstance().getValue("CPU_drop_tempreture_50"));
                        NotificationGetter.getInstance().set_drop_temprerature_count(context, RemoteConfig.getInstance().getValue("drop_temprerature_count"));
                        NotificationGetter.getInstance().set_drop_temprerature_notice_control(context, RemoteConfig.getInstance().getValue("drop_temprerature_notice_control"));
                        NotificationGetter.getInstance().set_drop_temprerature_priority(context, RemoteConfig.getInstance().getValue("drop_temprerature_priority"));
                        NotificationGetter.getInstance().set_notice_control(context, RemoteConfig.getInstance().getValue("notice_control"));
                        NotificationGetter.getInstance().set_save_electrictity_count(context, RemoteConfig.getInstance().getValue("save_electrictity_count"));
                        NotificationGetter.getInstance().set_save_electrictity_notice_control(context, RemoteConfig.getInstance().getValue("save_electrictity_notice_control"));
                        NotificationGetter.getInstance().set_save_electrictity_priority(context, RemoteConfig.getInstance().getValue("save_electrictity_priority"));
                        NotificationGetter.getInstance().set_save_electrictity_three(context, RemoteConfig.getInstance().getValue("save_electrictity_three"));
                        NotificationGetter.getInstance().set_speed_mobile_memory(context, RemoteConfig.getInstance().getValue("speed_mobile_memory"));
                        NotificationGetter.getInstance().set_speed_notice_control(context, RemoteConfig.getInstance().getValue("speed_notice_control"));
                        NotificationGetter.getInstance().set_speed_notice_count(context, RemoteConfig.getInstance().getValue("speed_notice_count"));
                        NotificationGetter.getInstance().set_speed_priority(context, RemoteConfig.getInstance().getValue("speed_priority"));
                        NotificationGetter.getInstance().set_speed_user_three(context, RemoteConfig.getInstance().getValue("speed_user_three"));
                        // A null listener is allowed; fetch(Context) passes null.
                        if (mFetchListener != null) {
                            mFetchListener.onFetchComplete();
                        }
                    }
                });
            }
        });

    }

    public BatterySaver getBatterySaver() {
        return BatterySaver.getInstance();
    }

    public BoostMaster getBoost() {
        return BoostMaster.getInstance();
    }

    public CpuCoolMaster getCpuCoolMaster() {
        return CpuCoolMaster.getInstance();
    }

    /**
     * Null when no scan is held, including after cleanJunk or cancelJunk.
     */
    public JunkManager.JunkResult getCurrentJunkResult() {
        if (mJunkManager != null) {
            return mJunkManager.getScanedResult();
        }
        return null;
    }

    /**
     * Returns 0 under the same conditions that make getCurrentJunkResult return null.
     */
    public long getCurrentJunkSize() {
        if (mJunkManager != null) {
            return mJunkManager.getScanSize();
        }
        return 0;
    }

    /**
     * True while a scan manager is held; scanJunk starts a new scan on false and joins the running
     * one on true.
     */
    public boolean isHaveNoToClean() {
        return mJunkManager != null;
    }

    /**
     * @return true if the last junk use was more than 15 minutes ago
     */
    public boolean isNeedToCleanJunk(Context context) {
        long time = LocalConfig.getLongValue(context, "junk_last_use");
        return System.currentTimeMillis() - time > Const.JUNK_INTERVAL_TIME;
    }

    public void removeProtectTimeListener(JunkProtectTimeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Scan junk
     * <p>
     * must have run in main thread,
     * will return false,if in 15 minute.
     * If a scan is already running, the listeners are added to it.
     * </p>
     *
     * @param listener
     *         Total scan callback,will call listener when scan finished.
     * @param listeners
     *         Each scanner scan detail callback
     */
    public boolean scanJunk(final Context context, final Scanner.OnScanListener<JunkManager.JunkResult> listener, final Scanner.OnScanListener... listeners) throws RuntimeException {
        // Checked first so the runnables and mJunkManager are only touched from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("need run on mainthread!");
        }
        long time = LocalConfig.getLongValue(context, "junk_last_use");
        // Same strict check as isNeedToCleanJunk; inside the interval nothing is started or joined
        // and false is returned.
        if (System.currentTimeMillis() - time > Const.JUNK_INTERVAL_TIME) {


            if (!isHaveNoToClean()) {
                // Cancels any leftover scan from an earlier call before mCancelTask is
                // overwritten.
                cancelJunk();
                final JunkManager junkManager = new JunkManager(listener);

                // Both runnables capture this call's local manager, so they act on this scan even
                // if mJunkManager changes later.
                mCancelTask = new Runnable() {
                    @Override
                    public void run() {
                        if (junkManager != null) {
                            junkManager.cancel();
                            mJunkManager = null;
                        }
                        mCancelTask = null;
                    }
                };
                mStopTask = new Runnable() {
                    @Override
                    public void run() {
                        if (junkManager != null) {
                            junkManager.cancel();
                        }
                        mStopTask = null;
                    }
                };
                // The manager is only published and the scan only posted when the varargs array is
                // non-null; an explicit null array leaves the runnables set but starts no scan.
                if (listeners != null) {
                    mJunkManager = junkManager;
                    TaskManager.post(new Runnable() {
                        @Override
                        public void run() {
                            junkManager.scanJunk(context, listeners);
                            // These keys match the ones first-run setup schedules in the
                            // constructor.
                            NotificationService.addJob(context, "job_junk__time");
                            NotificationService.addJob(context, "job_junk_size");
                        }
                    });
                }
                // Refreshes remote config on each new scan, with no completion listener.
                getInstance().fetch(context);
            } else {
                // Joining adds the new callbacks next to those of earlier callers instead of
                // replacing them.
                if (mJunkManager != null) {
                    mJunkManager.addEachScannerListener(listeners);
                    mJunkManager.addTotalScanListener(listener);
                }
            }

            // True both when a new scan starts and when the call joins a running one.
            return true;
        }
        return false;
    }

    /**
     * @param statistic
     *         Implement the interface to receive statistic data.
     */
    public void setStatistic(IStatistic statistic) {
        StatisticApi.getInstance().setStatistic(statistic);
    }

    public void setTest(boolean is_test) {
        // Static flag on HttpApi, so it applies process-wide rather than to this instance.
        HttpApi.isTest = is_test;
    }

    public void showLog(boolean is_log) {
        // The same flag goes to both StatisticApi and HttpApi.
        StatisticApi.isLog = is_log;
        HttpApi.isLog = is_log;

    }

    /**
     * Unlike cancelJunk, keeps mJunkManager, so getCurrentJunkResult and cleanJunk still see the
     * stopped scan.
     */
    public void stopJunk() {
        if (mStopTask != null) {
            mStopTask.run();

        }
    }

    public void fetch(Context context) {
        fetch(context, null);
    }

    /**
     * Implemented by callers registered through addProtectTimeListener.
     */
    public interface JunkProtectTimeListener {
        void junkTimeOut();
    }

    public interface FetchListener {
        void onFetchComplete();
    }

    /**
     * Receives the key of the clicked notification; the instance is supplied to sdkInitialize.
     */
    public interface NotificationClickListener {
        void onNotificationClick(String key);
    }

}
