/*
 * Fetches Firebase options from a server on a background thread, with a one-day wait between
 * checks. start checks that wait, an in-progress flag and network access, then runs
 * checkFirebaseOptions on a new thread. That worker stores the options and app id in shared
 * preferences, initializes the default FirebaseApp if none exists, and registers the FCM token
 * when the registration data changed. The last check time is cached in mLastCheckTime and
 * persisted in the default preferences, so the wait also holds across restarts.
 */
package com.ralsadex.mibc.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.NetWorkUtils;
import com.ralsadex.mibc.library.utils.PLog;

public class SyncFirebaseOptions {
    private static final String TAG = "SyncFirebaseOptions";

    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static final long AUTO_CHECK_TIMESPAN = 1000 * 60 * 60 * 24;
    private static final String FIREBASE_OPTIONS_SYNC_TIMES = "firebase_options_sync_times";

    private SyncFirebaseOptions() {
        mLastCheckTime = 0;
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, and class
     * initialization makes that creation happen once.
     */
    private static class SingleHolder {
        private static final SyncFirebaseOptions sInst = new SyncFirebaseOptions();
    }

    /**
     * True while a worker thread runs, so a second start call returns early instead of starting
     * another fetch.
     */
    boolean mChecking;
    /**
     * Cached last check time in milliseconds; 0 means it has not yet been read from preferences.
     */
    long mLastCheckTime = 0;

    public static SyncFirebaseOptions getInstance() {
        return SingleHolder.sInst;
    }

    public void start(final Context context) {
        PLog.v(TAG, "start ");
        if (!needSync(context)) {
            PLog.i(TAG, "auto check too frequently");
            return;
        }
        if (mChecking) {
            PLog.w(TAG, "already checking...");
            return;
        }

        if (!NetWorkUtils.isNetworkConnected(context)) {
            PLog.w(TAG, "network unavailable");
            return;
        }

        PLog.i(TAG, "start checking...");
        mChecking = true;

        // The fetch runs off the calling thread; the finally block clears mChecking even if
        // checkFirebaseOptions throws, so later calls are not blocked.
        new Thread() {
            @Override
            public void run() {
                try {
                    checkFirebaseOptions(context);
                } finally {
                    mChecking = false;
                }
            }
        }.start();
    }

    private boolean needSync(Context context) {
        // With no stored time, 0 is used, so the difference exceeds one day and a sync runs; a
        // check 23 hours ago gives 82,800,000, which is not over 86,400,000, so the call is
        // skipped.
        return System.currentTimeMillis() - getmLastCheckTime(context) > AUTO_CHECK_TIMESPAN;
    }

    private long getmLastCheckTime(Context context) {
        // Preferences are read only while the cache is still 0, so once set, the in-memory value
        // is used.
        if (mLastCheckTime == 0) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            mLastCheckTime = preferences.getLong(FIREBASE_OPTIONS_SYNC_TIMES, 0);
        }
        return mLastCheckTime;
    }

    private void setLastCheckTime(Context context) {
        mLastCheckTime = System.currentTimeMillis();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong(FIREBASE_OPTIONS_SYNC_TIMES, mLastCheckTime).apply();
    }


    private void checkFirebaseOptions(Context context) {
        NetworkManager networkManager = NetworkManager.getInstance();
        FirebaseOptions firebaseOptions = networkManager.fetchOptions(context.getPackageName());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int reportTime = preferences.getInt("KEY_ACTION_REPORT_TIMES", 100);
        PLog.i(TAG, "reportTime=%d ", reportTime);
        // A missing value or a stored 100 resets the report counter to 0.
        if (100 == reportTime) {
            preferences.edit().putInt("KEY_ACTION_REPORT_TIMES", 0).apply();
        }

        // The time is cached in memory even when the fetch returned null, so later start calls in
        // this process wait a day; only a successful fetch persists it through setLastCheckTime.
        mLastCheckTime = System.currentTimeMillis();
        if (firebaseOptions != null) {
            setLastCheckTime(context);

            PLog.i(TAG, "fresh app id: %s", firebaseOptions.getApplicationId());
            preferences.edit().putString("FIREBASEAPPLICATIONID", firebaseOptions.getApplicationId()).apply();

            serializeOptions(context, firebaseOptions);
            // Options and the app id are already stored, so failures below only skip token
            // handling. The default app is initialized here only if none exists yet.
            try{
                if (FirebaseApp.getApps(context).isEmpty()) {
                    FirebaseApp.initializeApp(context, firebaseOptions);
                }
                String token = FirebaseInstanceId.getInstance().getToken(firebaseOptions.getGcmSenderId(), "FCM");
                String defaultToken = FirebaseInstanceId.getInstance().getToken();
                PLog.i(TAG, "default token present: %s  ,  getToken present: %s", !TextUtils.isEmpty(token), !TextUtils.isEmpty(defaultToken));
                if (!TextUtils.isEmpty(token)) {
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit()
                            .putString("FIREBASE_TOKEN", token)
                            .apply();

                    // Code kept from the last registration, or -1 when none was stored.
                    int reportCode = context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE).getInt("SPF_KEY_TOKEN_REGISTRATION_CODE", -1);

                    FcmRegisterEntity fcmRegisterEntity = new FcmRegisterEntity.Builder()
                            .token(token)
                            .appId(firebaseOptions.getApplicationId())
                            .extra(context)
                            .build();

                    // register again only when the entity differs from the last registered one
                    if (fcmRegisterEntity.toJsonString().hashCode() != reportCode) {
                        networkManager.fcmTokenRegister(context, fcmRegisterEntity);
                    }
                }
            }catch (Exception e){
                // Errors are logged and swallowed, so the worker ends normally and mChecking is
                // still cleared.
                PLog.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Stores each option field under an "options_" key in the push library's private preferences,
     * the same file that holds the registration code.
     */
    private void serializeOptions(Context context, FirebaseOptions options) {

        context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE)
                .edit()
                .putString("options_ApiKey", options.getApiKey())
                .putString("options_ApplicationId", options.getApplicationId())
                .putString("options_DatabaseUrl", options.getDatabaseUrl())
                .putString("options_GcmSenderId", options.getGcmSenderId())
                .putString("options_StorageBucket", options.getStorageBucket())
                .apply();
    }
}
