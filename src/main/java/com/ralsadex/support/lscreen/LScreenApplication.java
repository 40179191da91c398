/*
 * Application subclass that sets up shared process state and reacts to system key events.
 * attachBaseContext reads the process name early and marks it through ProcessFlags. init() hands
 * AppDelegate startup to a shared thread pool, then registers a network sensor and a receiver for
 * the Home and recent-apps keys. On those keys the receiver resets report state, hides the custom
 * toast and reports the click. The class also holds state other components query: a weak reference
 * to the starting Activity, a notify flag and a lazily made main-thread Handler, and it clears the
 * app icon cache under memory pressure.
 */
package com.ralsadex.support.lscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportConfigManage;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.cinterface.app.AppDelegate;
import com.ralrobex.spaceplus.util.CustomToast;
import com.ralrobex.spaceplus.util.HomeReportHelper;
import com.ralrobex.spaceplus.util.iconloader.AppIconLoader;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mig.commonframework.base.BaseApplication;
import com.ralsalia.launcher.commonset.launchercommonthreadpool.LauncherCommonThreadPool;

import app.device.ProcessFlags;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class LScreenApplication extends SpaceApplication implements ComponentCallbacks2 {

    /**
     * Written through the synchronized setIsFromNotify but read without a lock in isFromNotify.
     */
    private boolean mIsFromNotify;
    /**
     * Weak, so the starting Activity can still be collected; getActivityForService then returns
     * null.
     */
    private WeakReference<Activity> mActRef;
    private BroadcastReceiver mObserver;
    /**
     * Private and written only through setBackgroundStatus; the Home-key branch of the receiver
     * sets it to -1.
     */
    private int backgroundStatus = 0;
    private String mProcName = "";
    private Handler mHandler = null;


    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS arrives with a reason extra; only the Home and recent-apps
     * reasons are acted on, and any other reason or action is ignored.
     */
    private void registerHomeReceiver() {
        mObserver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    final String action = intent.getAction();
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        String reason = intent.getStringExtra("reason");
                        // Home resets the space-home report state and clears isAppRestart before
                        // hiding the toast and reporting, while recent apps only hides the toast
                        // and reports.
                        if (HomeReportHelper.KEY_HOME.equals(reason)) {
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
                    DebugUtils.isDebug();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on BaseApplication's context rather than on this instance, so that context
        // must be non-null by the time init() runs.
        BaseApplication.getContext().registerReceiver(mObserver, filter);
    }


    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is attached; the fallback in getCurProcessName
        // calls getApplicationInfo, which needs it.
        super.attachBaseContext(base);
        mProcName = getCurProcessName();
        ProcessFlags.markProcess(mProcName);
    }


    @Override
    public Activity getActivityForService() {
        if (mActRef != null) {
            return mActRef.get();
        }
        return null;
    }

    /**
     * Reads the first line of /proc/self/cmdline, and trim strips any trailing NUL bytes because
     * it removes every leading and trailing char up to U+0020. If the file is missing or a
     * directory, the line is empty, or the read throws, the process name declared in the
     * application info is returned instead.
     */
    @Override
    public String getCurProcessName() {
        File cmd = new File("/proc/self/cmdline");
        if (cmd.exists() && !cmd.isDirectory()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmd)));
                String procName = reader.readLine();
                if (!TextUtils.isEmpty(procName)) {
                    return procName.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return getApplicationInfo().processName;
    }

    /**
     * Synchronized so concurrent first calls build only one Handler; it uses the main looper of
     * BaseApplication.mContext, which must already be set.
     */
    @Override
    public synchronized Handler getHandler() {
        if (mHandler == null) {
            Looper looper = BaseApplication.mContext.getMainLooper();
            mHandler = new Handler(looper);
        }
        return mHandler;
    }

    /**
     * AppDelegate.onApplicationCreate runs on the thread pool, so it may run before or after the
     * synchronous init(this) below; nothing here orders the two.
     */
    @Override
    public void init() {
        LauncherCommonThreadPool.getInstance().getThreadPoolHandle().addProcessor(new Runnable() {

            @Override
            public void run() {
                AppDelegate.onApplicationCreate(getApplicationContext());
            }
        });
        init(this);
    }

    @Override
    public boolean isFromNotify() {
        return mIsFromNotify;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Only the BACKGROUND, MODERATE and COMPLETE levels clear the icon cache; for example
     * TRIM_MEMORY_UI_HIDDEN, any RUNNING level or an unlisted level leaves it untouched.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 清理appicon内存缓存
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                //清理app icon cache
                AppIconLoader.getInstance().cleanCache();
                break;
        }


    }

    public void setBackgroundStatus(int backgroundStatus) {
        this.backgroundStatus = backgroundStatus;
    }


    @Override
    public synchronized void setIsFromNotify(boolean isFromNotify) {
        mIsFromNotify = isFromNotify;
    }

    /**
     * Replaces any earlier reference; getActivityForService returns null until this is called.
     */
    @Override
    public void setStartContext(Activity activity) {
        mActRef = new WeakReference<>(activity);
    }

    private void init(Context context) {
        NetworkHelper.sharedHelper().registerNetworkSensor(context);
        registerHomeReceiver();
    }
}
