/*
 * Boots each app process: attachBaseContext, which Android runs before onCreate, records the
 * process name, and onCreate stores the single instance before the superclass's onCreate. init()
 * overrides the base class's hook. It puts the result-page callback and AppDelegate setup on a new
 * thread. On the calling thread it then sets up logging, system properties, the network sensor,
 * Firebase, a home-key receiver and the feature modules, plus the MobVista SDK in a process whose
 * name contains "access". The home receiver writes the background state that isBackgroundStatus()
 * reads back. The class also hands out a lazily built Analytics tracker, a main-looper Handler and
 * a weak reference to the last start activity.
 */
package com.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralsadex.batterysaver.BatterySaverActivity;
import com.ralsadex.cpu.cooldown.CpuCoolActivity;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportConfigManage;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.view.ResultPageApplication;
import com.ralrobex.spaceplus.cinterface.app.AppDelegate;
import com.ralrobex.spaceplus.util.CustomToast;
import com.ralrobex.spaceplus.util.HomeReportHelper;
import com.ralrobex.spaceplus.util.LanguageUtil;
import com.ralrobex.spaceplus.util.analytics.HookFirebaseApp;
import com.ralrobex.spaceplus.util.iconloader.AppIconLoader;
import com.calsario.sdk.StatisticsSdk;
import com.selrorix.stat.SelrorixThemeStatistics;
import com.ralsalia.launcher.cloud_controll.CloudService;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.ralsadex.ad.ADManager;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.notification.job.JobTask;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mig.commonframework.util.PublishVersionManager;
import com.ralsadex.mig.commonframework.util.ThreadMgr;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsalia.report.ReportManager;
import com.ralsalia.clipplugin.clipplugin.ClipPlugin;
import com.ralsalia.launcher.commonset.CommonSetManager;
import com.ralsalia.launcher.commonset.module.impl.NetConfigServiceImpl;
import com.ralsalia.launcher.push.PushReciver;
import com.ralsalia.newsflow.statistics.IStatisticsImp;
import com.ralsalia.search.SearchManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.device.ProcessFlags;

public class LScreenApplication extends SpaceApplication implements ComponentCallbacks2 {
    private static final String TAG = LScreenApplication.class.getSimpleName();
    /**
     * -1 means the home key was the last thing pressed; isBackgroundStatus() tests for -1 alone,
     * so 0 or any other value counts as not in the background.
     */
    private int backgroundStatus = 0;
    /**
     * Weak, so storing the start activity does not keep it alive once it is destroyed.
     */
    private WeakReference<Activity> mActRef;
    private BroadcastReceiver mObserver;
    private boolean mIsFromNotify;
    private long mTimeStartApp = 0;
    /**
     * Set in onCreate, so getInstance() returns null for code that runs before the application is
     * created.
     */
    private static LScreenApplication instance;
    /**
     * Empty until attachBaseContext fills it; with the empty value the "access" test in initMVSDK
     * is false.
     */
    private String mProcName = "";
    /**
     * Built on the first getHandler() call and reused afterwards.
     */
    private Handler mHandler = null;

    public static LScreenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so code reached from the superclass's onCreate can
        // already use getInstance().
        instance = this; // getInstance() read this field, which nothing set
        super.onCreate();
    }

    @Override
    public void init() {
        // These two steps run on their own thread, so they may still be running when init()
        // returns; nothing below waits for them.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The result-page callback is registered first on this thread, so it is in place
                // before AppDelegate.onApplicationCreate runs.
                initCleanDelegate();
                AppDelegate.onApplicationCreate(getApplicationContext());
            }
        }).start();
        // Debug console logging is switched on before any other step starts.
        initUncaughtException();
        systemFixedCompat();
        init(this);
        initModules();
        initMVSDK();
    }

    /**
     * Starts the modules that the screens rely on and that nothing else starts: the theme store's
     * environment, the search and settings modules with their reports, the ad remote config, the
     * clean plugin (a tap on one of its notifications opens the matching screen), the event
     * reports with the statistics SDK (which the launcher's common set, the clip bar and the news
     * flow report through too), the ad module with its reports, the theme statistics' module host,
     * the cloud control's card switches, the remote config and the update pushes (PushReciver).
     */
    private void initModules() {
        TWEnvHelp.initEnv(this);
        SearchManager.initSearchProcessEnv(this);
        AdRemoteConfig.sdkInitialize(this);
        CleanSdk.sdkInitialize(this, true, true, true, true, new CleanSdk.NotificationClickListener() {
            @Override
            public void onNotificationClick(String key) {
                // Cool and saver open through their own starts, which show the complete page when
                // the phone was just cooled or saved.
                if (JobTask.ACTION_COOL.equals(key)) {
                    CpuCoolActivity.startActivity(LScreenApplication.this,
                            BaseActivity.KEY_FROM_NOTIFICATION);
                    return;
                }
                if (JobTask.ACTION_SAVER.equals(key)) {
                    BatterySaverActivity.startActivity(LScreenApplication.this);
                    return;
                }
                // Keys other than cool and saver go through CLEAN_SCREENS: JobTask.ACTION_BOOST
                // opens BoostActivity, and a key missing from the map opens nothing.
                String screen = CLEAN_SCREENS.get(key);
                if (screen != null) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                    // application context, not from an activity.
                    startActivity(new Intent().setClassName(LScreenApplication.this, screen)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        // ReportManager is initialised before the three calls below hand it to the settings, clip
        // and news-flow modules as their reporter.
        ReportManager.getInstance().init(this);
        CommonSetManager.getInstance().setReport(ReportManager.getInstance());
        ClipPlugin.getInstance().setReport(ReportManager.getInstance());
        IStatisticsImp.getInstance().setStatisticsListener(ReportManager.getInstance());
        StatisticsSdk.init(this);
        StatisticsSdk.setEnable(true);
        ADManager.AdInit(this);
        SelrorixThemeStatistics.getInstance().init(this);
        CloudService.fecthRemoteData(this);
        new NetConfigServiceImpl().initServiceRemoteConfig(this);
        // Registered with the local broadcast manager, so PushReciver only receives
        // "ACTION_MESSAGE" broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(new PushReciver(), new IntentFilter("ACTION_MESSAGE"));
    }

    /**
     * Maps a clean-notification key to the class name of the activity it opens; filled once in the
     * static block below and only read after that.
     */
    private static final Map<String, String> CLEAN_SCREENS = new HashMap<String, String>();

    static {
        CLEAN_SCREENS.put(JobTask.ACTION_BOOST, "com.ralrobex.spaceplus.boost.BoostActivity");
        CLEAN_SCREENS.put(JobTask.ACTION_JUNK, "com.ralrobex.spaceplus.junk.JunkActivity");
    }

    private void initCleanDelegate() {
        AppDelegate.registerApplicationCallback(new ResultPageApplication());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext, because the fallback in getCurProcessName() calls
        // getApplicationInfo(), which needs the base context.
        mProcName = getCurProcessName();
        ProcessFlags.markProcess(mProcName);
    }

    private void systemFixedCompat() {
        try {
            // On older Android versions AsyncTask's static handler binds to the looper of the
            // thread that loads the class, so loading it here ties it to the thread running
            // init().
            Class.forName("android.os.AsyncTask");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Above API 13 only: turns off HTTP keep-alive and makes Java networking prefer IPv4 for
        // the whole process; a failure is only printed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            try {
                System.setProperty("http.keepAlive", "false");
                System.setProperty("java.net.preferIPv4Stack", "true");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void init(Context context) {
        NetworkHelper.sharedHelper().registerNetworkSensor(context);

        try {
            // A Firebase failure is caught so the home receiver below is still registered.
            HookFirebaseApp.attachFirebase(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerHomeReceiver();
    }

    private void initUncaughtException() {
        initLog();
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS arrives when the user presses home or opens recent apps, and its
     * "reason" extra says which.
     */
    private void registerHomeReceiver() {
        mObserver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Any Throwable from the report helpers is caught, so none escapes onReceive.
                try {
                    String action = intent.getAction();
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        String reason = intent.getStringExtra("reason");
                        if (HomeReportHelper.KEY_HOME.equals(reason)) {
                            // Home marks the app as in the background (-1) and resets the
                            // home-report state; recent apps only hides the toast and reports the
                            // tap, leaving backgroundStatus unchanged.
                            setBackgroundStatus(-1);
                            DataReportConfigManage.getInstance().resetSpaceHome(true);
                            DataReportConfigManage.isAppRestart = false;
                            CustomToast.getInstance().hideView();
                            HomeReportHelper.getInstance().onHomeClick(HomeReportHelper.KEY_HOME);
                        } else if (HomeReportHelper.KEY_HOME_RECENT_APPS.equals(reason)) {
                            CustomToast.getInstance().hideView();
                            HomeReportHelper.getInstance().onHomeClick(HomeReportHelper.KEY_HOME_RECENT_APPS);
                        }
                    }
                } catch (Throwable e) {
                    if (DebugUtils.isDebug()) {
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(mObserver, intentFilter);
    }

    /**
     * The home receiver is this class's only caller and passes -1.
     */
    public void setBackgroundStatus(int status) {
        this.backgroundStatus = status;
    }

    public boolean isBackgroundStatus() {
        if (backgroundStatus == -1) {
            return true;
        } else {
            return false;
        }
    }

    private void initLog() {
        if (DebugUtils.isDebug()) {
            NLog.setDebug(true, NLog.LOG_TYPE_CONSOLE);
        }
    }


    /**
     * Static, so one tracker is shared by the whole process and built once under
     * getDefaultTracker's lock.
     */
    private static Tracker mTracker;

    /**
     * Synchronized so two threads cannot both see null and build two trackers; later calls return
     * the cached one.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {

            try {
                // Firebase is attached here as well, so the tracker can be built even if this runs
                // before init().
                HookFirebaseApp.attachFirebase(this);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
            }

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.getLogger().setLogLevel(0);
            mTracker = analytics.newTracker(R.xml.tracker_config);
            // The channel id goes in as both the campaign source (&cs) and custom dimension 1
            // (&cd1), so reports can be split by channel either way.
            mTracker.set("&cs", PublishVersionManager.getChannelId());
            mTracker.set("&cd1", PublishVersionManager.getChannelId());
        }
        return mTracker;
    }

    /**
     * Reads this process's kernel command line, whose first line holds the process name padded
     * with NUL characters; trim() strips them because they sort below a space, so "name" followed
     * by NULs becomes "name".
     */
    @Override
    public String getCurProcessName() {
        File mFile = new File("/proc/self/cmdline");
        if (mFile.exists() && !mFile.isDirectory()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(mFile)));
                String processName = reader.readLine();
                if (!TextUtils.isEmpty(processName)) {
                    return processName.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a read error the name comes from ApplicationInfo, which needs the base
                // context to be attached.
                return getApplicationInfo().processName;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Also the result when the file is missing or its first line is empty.
        return getApplicationInfo().processName;
    }

    @Override
    public synchronized Handler getHandler() {
        // Built on the main looper, so anything posted through it runs on the main thread
        // whichever thread calls this; the lock ensures only one Handler is made.
        if (mHandler == null) {
            Looper mainLooper = mContext.getMainLooper();
            mHandler = new Handler(mainLooper);
        }
        return mHandler;
    }

    @Override
    public void setStartContext(Activity activity) {
        // Replaces any earlier reference, so only the most recent start activity is kept.
        mActRef = new WeakReference<Activity>(activity);
    }

    @Override
    public Activity getActivityForService() {
        if (mActRef != null) {
            // Null once the activity has been garbage-collected; callers must handle null here and
            // when nothing was ever set.
            return mActRef.get();
        }
        return null;
    }


    private void initFacebookEvents() {
        FacebookSdk.setExecutor(ThreadMgr.getNetworkExecutor());
        FacebookSdk.sdkInitialize(getApplicationContext());
        if (PublishVersionManager.isTest()) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        AppEventsLogger.activateApp(getContext());
    }

    private void setCurrentLanguage() {
        SharedPreferences pre = getSharedPreferences("language file",
                Context.MODE_PRIVATE);
        LanguageUtil.toChangeLanguage(pre.getString("language",
                        Locale.getDefault().getLanguage()),
                pre.getString("country",
                        Locale.getDefault().getCountry()), this);
    }

    @Override
    public boolean isFromNotify() {
        return mIsFromNotify;
    }

    @Override
    public synchronized void setIsFromNotify(boolean isFromNotify) {
        mIsFromNotify = isFromNotify;
    }

    private void initMVSDK() {
        // Only a process whose name contains "access" starts MobVista; every other process skips
        // the SDK.
        if (mProcName.contains("access")) {
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            // appid or appkey is id and key of MobVista Dev .
            // context : application context of APP
            Map<String, String> map = sdk.getMVConfigurationMap("YOUR_MOBVISTA_APP_ID",
                    "YOUR_MOBVISTA_APP_KEY");
            // The application id is added to the config map before sdk.init reads it.
            map.put("applicationID", "com.ralrobex.spaceplus");
            sdk.init(map, this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // 监测内存变化，提供内存回收，注意线程安全
        switch (level) {
            // Only the background, moderate and complete levels clear the icon cache; running
            // levels and UI_HIDDEN leave it alone.
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_MODERATE:
            case TRIM_MEMORY_COMPLETE:
                AppIconLoader.getInstance().cleanCache();
                break;
        }
    }
}
