/*
 * Coordinates placing one widget provider (PACKAGE_NAME/CLASS_NAME) on the desktop once its
 * package signals it is ready. buildWidgetPreference saves the intended placement in the
 * launcher's shared preferences, and onCreate registers a BellTunesAppReceiver for
 * ACTION_TUNES_CHANGED plus an inner receiver for ACTION_APP_WIDGET_READY. A qualifying ready
 * broadcast makes sendTunesAppBroadcast fire ACTION_TUNES_CHANGED, which the receiver answers by
 * binding the widget and reporting back through setWidgetBoundSuccess. init must run first,
 * because the saving, registering, sending and provider-checking methods all use mContext.
 */
package com.ralsalia.launcher.belltunesapp;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import com.ralsalia.launcher.LauncherAppState;
import com.ralsalia.launcher.LauncherCustomCallbacks;
import com.ralsalia.launcher.LauncherModel;
import com.ralsalia.launcher.LauncherSettings;
import com.ralsalia.launcher.compat.UserHandleCompat;

public class BellTunesAppController extends LauncherCustomCallbacks.SimpleLauncherCustomCallback {

    private static final String TAG = "BellTunesAppController";

    /**
     * Single shared instance, created lazily by getInstance; the receiver reaches this same object
     * to record bind results.
     */
    private static BellTunesAppController sInstance = null;
    private Context mContext;

    private static final String ACTION_TUNES_CHANGED = "com.android.tunes.changed";
    private static final String PACKAGE_NAME = "ca.bell.wt.android.tunesappswidget";
    private static final String CLASS_NAME = "ca.bell.wt.android.tunesappswidget.TunesAppsWidgetProvider";
    private BroadcastReceiver mReceiver;
    private static final String ACTION_APP_WIDGET_READY = "broadcastForAppwidget";
    private AppWidgetReadyReceiver mAppWidgetReadyReceiver;

    /**
     * Set by BellTunesAppReceiver after each bind attempt; once true, further ready broadcasts no
     * longer trigger binding.
     */
    private boolean mIsWidgetBoundSuccess = false;

    public static final String KEY_PACKAGE_NAME = "bell_packageName";
    public static final String KEY_CLASS_NAME = "bell_className";
    public static final String KEY_CONTAINER = "bell_container";
    public static final String KEY_SCREEN = "bell_screen";
    public static final String KEY_CELLX = "bell_cellx";
    public static final String KEY_CELLY = "bell_celly";
    public static final String KEY_TYPE = "bell_type";
    public static final String KEY_SPANX = "bell_spanx";
    public static final String KEY_SPANY = "bell_spany";

    private BellTunesAppController() {
    }

    public static BellTunesAppController getInstance() {
        if (sInstance == null) {
            sInstance = new BellTunesAppController();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void buildWidgetPreference(final XmlResourceParser parser, final String packageName,
            String className, String screen, String cellx, String celly, String spanX, String spanY) {
        // Other packages are ignored, which leaves any previously saved placement untouched.
        if (!PACKAGE_NAME.equals(packageName)) {
            Log.d(TAG, "buildWidgetPreference(), not a bell widget, pkgName = " + packageName);
            return;
        }
        Log.d(TAG, "buildWidgetPreference(), this is a bell widget");
        SharedPreferences sharedPreferences;
        String sharedPreferenceKey = LauncherAppState.getSharedPreferencesKey();
        sharedPreferences = mContext.getSharedPreferences(sharedPreferenceKey,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PACKAGE_NAME, packageName);
        editor.putString(KEY_CLASS_NAME, className);
        // Container and item type are fixed to desktop and app widget; screen and cell values are
        // stored as the raw strings given.
        editor.putLong(KEY_CONTAINER, LauncherSettings.Favorites.CONTAINER_DESKTOP);
        editor.putString(KEY_SCREEN, screen);
        editor.putString(KEY_CELLX, cellx);
        editor.putString(KEY_CELLY, celly);
        editor.putLong(KEY_TYPE, LauncherSettings.Favorites.ITEM_TYPE_APPWIDGET);
        // spanX and spanY must be decimal integer strings: "4" is stored as 4L, while a null or
        // non-numeric value throws NumberFormatException before apply, so nothing from this call
        // is saved.
        editor.putLong(KEY_SPANX, Long.parseLong(spanX));
        editor.putLong(KEY_SPANY, Long.parseLong(spanY));
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both receivers are registered on the application context and stay active until onDestroy
        // unregisters them.
        mReceiver = new BellTunesAppReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TUNES_CHANGED);
        mContext.registerReceiver(mReceiver, intentFilter);

        mAppWidgetReadyReceiver = new AppWidgetReadyReceiver();
        IntentFilter intentWidgetFilter = new IntentFilter(ACTION_APP_WIDGET_READY);
        mContext.registerReceiver(mAppWidgetReadyReceiver, intentWidgetFilter);
    }

    @Override
    public void onDestroy() {
        // The null checks and the resetting of these fields make a second onDestroy, or one
        // without a prior onCreate, do nothing.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mAppWidgetReadyReceiver != null) {
            mContext.unregisterReceiver(mAppWidgetReadyReceiver);
            mAppWidgetReadyReceiver = null;
        }
    }

    public void sendTunesAppBroadcast(String pkgName) {
        if (!PACKAGE_NAME.equals(pkgName)) {
            Log.d(TAG, "sendTunesAppBroadcast(), not a bell widget, pkgName = " + pkgName);
            return;
        }

        Log.d(TAG, "sendTunesAppBroadcast(), this is a bell widget");
        // The broadcast carries no extras; the receiver reads the placement from the shared
        // preferences written by buildWidgetPreference.
        Intent intent = new Intent(ACTION_TUNES_CHANGED);
        mContext.sendBroadcast(intent);
    }

    private class AppWidgetReadyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_APP_WIDGET_READY.equals(action)) {
                // The package name arrives in the "pkgname" extra; a missing extra yields null,
                // which fails the PACKAGE_NAME check below.
                String pkgName = intent.getStringExtra("pkgname");
                Log.d(TAG, "AppWidgetReadyReceiver Received broadcast, action = " + action
                        + ", pkgName = " + pkgName);
                boolean isGidFor3rd = BellTunesAppUtils.isGidFor3rd();
                Log.d(TAG, "AppWidgetReadyReceiver, isGidFor3rd = " + isGidFor3rd
                        + ", mIsWidgetBoundSuccess = " + mIsWidgetBoundSuccess);
                // Binding is triggered only for the target package, with the system property
                // enabled, and until a bind succeeds; a failed bind leaves the flag false, so the
                // next ready broadcast retries.
                if (PACKAGE_NAME.equals(pkgName) && isGidFor3rd && !mIsWidgetBoundSuccess) {
                    sendTunesAppBroadcast(pkgName);
                }
            }
        }
    }

    public boolean isWidgetBoundSucc() {
        return mIsWidgetBoundSuccess;
    }

    public void setWidgetBoundSuccess(boolean success) {
        mIsWidgetBoundSuccess = success;
    }

    /**
     * Package-private check polled by the receiver's reload task: it builds the provider's
     * component for the current user and asks LauncherModel whether that provider's info is valid.
     */
    boolean isWidgetProviderReady() {
        Log.d(TAG, "isWidgetProviderReady()");
        UserHandleCompat user = UserHandleCompat.myUserHandle();
        ComponentName componetName = new ComponentName(PACKAGE_NAME, CLASS_NAME);
        return LauncherModel.isValidProvider(LauncherModel.getProviderInfo(mContext, componetName,
                user));
    }
}
