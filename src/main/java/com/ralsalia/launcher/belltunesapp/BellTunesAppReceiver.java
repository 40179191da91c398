/*
 * Binds the widget placement saved by BellTunesAppController into the launcher's favorites and
 * then reloads the workspace. Each broadcast schedules a task 500 ms later that reads the saved
 * placement, allocates and binds an app widget id, inserts a favorites row and reports the outcome
 * through setWidgetBoundSuccess. After a successful insert, mReloadTask polls
 * isWidgetProviderReady every 500 ms, at most six times, and reloads the workspace once the check
 * returns true.
 */
package com.ralsalia.launcher.belltunesapp;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.ralsalia.launcher.LauncherAppState;
import com.ralsalia.launcher.LauncherSettings;

public class BellTunesAppReceiver extends BroadcastReceiver {
    private static final String TAG = "BellTunesAppReceiver";

    /**
     * Uses the looper of the thread that constructs the receiver, so the delayed bind and reload
     * tasks run on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The intent is ignored, including its action; every input comes from shared preferences
        // read after the delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences;
                String sharedPreferenceKey = LauncherAppState.getSharedPreferencesKey();
                sharedPreferences = context.getSharedPreferences(sharedPreferenceKey,
                        Context.MODE_PRIVATE);
                String packageName = sharedPreferences.getString(
                        BellTunesAppController.KEY_PACKAGE_NAME, "");
                String className = sharedPreferences.getString(BellTunesAppController.KEY_CLASS_NAME,
                        "");
                String screen = sharedPreferences.getString(BellTunesAppController.KEY_SCREEN, "");
                String cellx = sharedPreferences.getString(BellTunesAppController.KEY_CELLX, "");
                String celly = sharedPreferences.getString(BellTunesAppController.KEY_CELLY, "");
                // Missing keys fall back to empty strings, zero spans and the desktop container.
                long spanX = sharedPreferences.getLong(BellTunesAppController.KEY_SPANX, 0);
                long spanY = sharedPreferences.getLong(BellTunesAppController.KEY_SPANY, 0);
                long continer = sharedPreferences.getLong(BellTunesAppController.KEY_CONTAINER,
                        LauncherSettings.Favorites.CONTAINER_DESKTOP);
                Log.d(TAG, "onReceive(), packageName = " + packageName + ", className = "
                        + className + ", screen = " + screen + ", cellx = " + cellx + ", celly = "
                        + celly + ", spanX = " + spanX + ", spanY = " + spanY + ", continer = "
                        + continer);

                // Widget ids are allocated from the host with id 1024, and any id whose bind fails
                // is returned to this host.
                AppWidgetHost appWidgetHost = new AppWidgetHost(context, 1024);
                AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
                // An empty package or class means no placement was saved, so nothing is bound and
                // the flag stays as it was.
                if (!packageName.isEmpty() && !className.isEmpty()) {
                    ComponentName componetName;
                    PackageManager pm = context.getPackageManager();
                    try {
                        componetName = new ComponentName(packageName, className);
                        // Confirms that the provider receiver is installed; if it is not, the task
                        // returns before any id is allocated and leaves the flag unchanged.
                        ActivityInfo activityInfo = pm.getReceiverInfo(componetName, 0);
                        Log.d(TAG, "onReceive(), BellTurnsAppReceiver, onReceive(), info = "
                                + activityInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(TAG, "onReceive(), NameNotFoundException = " + e);
                        return;
                    }
                    // Starts as INVALID_APPWIDGET_ID so that the catch block deletes an id only if
                    // allocation actually happened.
                    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
                    try {
                        appWidgetId = appWidgetHost.allocateAppWidgetId();
                        // bindAppWidgetIdIfAllowed returns false when the launcher may not bind
                        // this provider; the allocated id is then deleted rather than left unused.
                        if (mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, componetName)) {
                            ContentValues values = new ContentValues();
                            values.put(LauncherSettings.Favorites.CONTAINER, continer);
                            values.put(LauncherSettings.Favorites.SCREEN, screen);
                            values.put(LauncherSettings.Favorites.CELLX, cellx);
                            values.put(LauncherSettings.Favorites.CELLY, celly);
                            // The row gets a fresh id from the launcher provider, and screen,
                            // cellx and celly go in as the stored strings.
                            long itemId = LauncherAppState.getLauncherProvider()
                                    .generateNewItemId();
                            values.put(LauncherSettings.Favorites._ID, itemId);
                            values.put(LauncherSettings.Favorites.ITEM_TYPE,
                                    LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET);
                            values.put(LauncherSettings.Favorites.SPANX, spanX);
                            values.put(LauncherSettings.Favorites.SPANY, spanY);
                            values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
                            values.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER,
                                    componetName.flattenToString());
                            context.getContentResolver().insert(
                                    LauncherSettings.Favorites.CONTENT_URI,
                                    values);
                            // The workspace reload is deferred to mReloadTask, which waits until
                            // the provider is reported valid.
                            mHandler.postDelayed(mReloadTask, 500);
                            BellTunesAppController.getInstance().setWidgetBoundSuccess(true);
                        } else {
                            Log.w(TAG, "onReceive(), bind widget: " + componetName + " fail");
                            appWidgetHost.deleteAppWidgetId(appWidgetId);
                            BellTunesAppController.getInstance().setWidgetBoundSuccess(false);
                        }
                    } catch (RuntimeException e) {
                        Log.e(TAG, "onReceive(), ex = " + e);
                        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                            appWidgetHost.deleteAppWidgetId(appWidgetId);
                        }
                        BellTunesAppController.getInstance().setWidgetBoundSuccess(false);
                    }
                }
            }
        }, 500);
    }

    /**
     * Counts failed provider checks within the current reload sequence; it is reset to zero on
     * success and when the task gives up.
     */
    private int mReloadTimes = 0;
    private Runnable mReloadTask = new Runnable() {
        @Override
        public void run() {
            if (BellTunesAppController.getInstance().isWidgetProviderReady()) {
                Log.d(TAG, "mReloadTask: reloadWorkspace success");
                mReloadTimes = 0;
                LauncherAppState app = LauncherAppState.getInstance();
                app.reloadWorkspace();
            } else {
                // Counter values 0 to 4 each repost the task, so the check runs six times in all,
                // 500 ms apart, before the reload is abandoned.
                if (mReloadTimes < 5) {
                    Log.w(TAG, "mReloadTask: widget provider not ready, mReloadTimes = "
                            + mReloadTimes);
                    mReloadTimes++;
                    mHandler.postDelayed(mReloadTask, 500);
                } else {
                    Log.w(TAG, "mReloadTask: reload failed");
                    mReloadTimes = 0;
                }
            }
        }
    };
}
