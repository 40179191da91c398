/*
 * Periodically fetches Firebase configuration from the server, stores it, and registers the
 * resulting FCM token. start() checks throttling, an in-progress flag and network availability,
 * then runs checkFirebaseOptions on a background thread. That worker fetches the options, persists
 * them, requests a token for the fetched sender id and registers it through NetworkManager. Its
 * finally block records the check time and clears the in-progress flag. The last check time is
 * cached in memory and mirrored in default shared preferences, so throttling carries across
 * process restarts.
 */
package com.ralsadex.mibc.library.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.utils.thread.TCLThreadPool;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;

public class SyncFirebaseOptions {

    private static final String TAG = "SyncFirebaseOptions";
    /**
     * One day in milliseconds: 1000*60*60*24 = 86,400,000, which still fits in int arithmetic.
     */
    private static final long AUTO_CHECK_TIMESPAN = 1000 * 60 * 60 * 24;
    private static final String FIREBASE_OPTIONS_SYNC_TIMES = "firebase_options_sync_times";
    /**
     * Read from the "com.ralsadex.push.library" preferences; zero or below, or absent (read as
     * -1), means registration has not succeeded.
     */
    public static final String SPF_KEY_TOKEN_REGISTRATION_CODE = "SPF_KEY_TOKEN_REGISTRATION_CODE"; //push token注册结果

    /**
     * Zero means not loaded yet; getmLastCheckTime then reads the persisted value.
     */
    private long mLastCheckTime = 0;
    /**
     * Keeps a second background check from being scheduled while one runs; cleared in
     * checkFirebaseOptions's finally block.
     */
    private boolean mChecking;

    /**
     * Holder idiom: class initialization creates the single instance on the first getInstance
     * call, once.
     */
    private static class SingleHolder {
        private static final SyncFirebaseOptions sInst = new SyncFirebaseOptions();
    }



    public static SyncFirebaseOptions getInstance() {
        return SingleHolder.sInst;
    }

    private long getmLastCheckTime(Context context) {
        // If the persisted value is also 0 because no check has ever finished, preferences are
        // read again on every call.
        if (0 == mLastCheckTime) {
            mLastCheckTime = PreferenceManager.getDefaultSharedPreferences(context)
                    .getLong(FIREBASE_OPTIONS_SYNC_TIMES, 0);
        }
        return mLastCheckTime;
    }

    private void setLastCheckTime(Context context) {
        mLastCheckTime = System.currentTimeMillis();

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(FIREBASE_OPTIONS_SYNC_TIMES, mLastCheckTime)
                .apply();
    }

    /**
     * The interval is one day while registration has not succeeded and seven days after success.
     * For example, with the last check 2 days ago, code -1 syncs, while code 1 waits until more
     * than 604,800,000 ms have passed.
     */
    private boolean needSync(Context context) {
        boolean result = false;
        SharedPreferences mPushPreference = context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE);
        int mTokenRegistrationCode = mPushPreference.getInt(SPF_KEY_TOKEN_REGISTRATION_CODE, -1);

        if (mTokenRegistrationCode <= 0) { //不成功 一天最多一次
            result = (System.currentTimeMillis() - getmLastCheckTime(context)) > AUTO_CHECK_TIMESPAN;
        } else {  // 有成功 周检查一次
            result = ( System.currentTimeMillis() - getmLastCheckTime(context)) > AUTO_CHECK_TIMESPAN * 7 ;
        }


        return result;
    }

    public void start(final Context context) {
        PLog.v(TAG, "start ");
        if (!needSync(context)) {
            PLog.i(TAG, "auto check too frequently");
            return;
        }

        // The check time only changes in the worker's finally block, so throttling alone would not
        // stop a second call while a check is running.
        if (mChecking) {
            PLog.w(TAG, "already checking...");
            return;
        }

        if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
            PLog.w(TAG, "network unavailable");
            return;
        }

        PLog.i(TAG, "start checking...");
        mChecking = true;
        TCLThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                checkFirebaseOptions(context);
            }
        });
    }

    private void checkFirebaseOptions(Context context) {
        try {
            NetworkManager networkManager = NetworkManager.getInstance();
            FirebaseOptions options = networkManager.fetchOptions(context.getPackageName());
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (null == options ) {
                return;
            } else {
                PLog.i(TAG, "refresh app id: %s", options.getApplicationId());
            }
            String initAppId = defaultSharedPreferences.getString("FIREBASEAPPLICATIONID", "");
            // needSync has already loaded mLastCheckTime. Registration runs when the fetched
            // application id differs from the stored one, or when any earlier check time exists.
            // Only a first-ever check that finds the same id as stored skips it.
            if (!options.getApplicationId().equals(initAppId) || 0 != mLastCheckTime ) {
                defaultSharedPreferences.edit().putString("FIREBASEAPPLICATIONID", options.getApplicationId()).apply();
                serializeOptions(context, options);
                FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                // Blocking token request for the fetched sender id with scope "FCM"; this is why
                // the work runs off the caller's thread.
                String token = instanceId.getToken(options.getGcmSenderId(), "FCM");
                PLog.i(TAG, "default token: %s  ,  getToken : %s", token, FirebaseInstanceId.getInstance().getToken());
                if (!TextUtils.isEmpty(token)) {
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit()
                            .putString("FIREBASE_TOKEN", token)
                            .apply();

                    FcmRegisterEntity registerResult = new FcmRegisterEntity.Builder()
                            .token(token)
                            .appId(options.getApplicationId())
                            .extra(context)
                            .build();

                    NetworkManager.getInstance().fcmTokenRegister(context, registerResult);
                }
            } else {
                PLog.i(TAG, "refresh appId == initAppId  first!");
            }
        } catch (Exception e) {
            PLog.e(TAG, Log.getStackTraceString(e));
        } finally {
            // Runs even when the fetch returns null or throws, so a failed attempt still waits a
            // full interval before retrying and mChecking is always reset.
            setLastCheckTime(context);
            mChecking = false;
        }
    }

    private void serializeOptions(Context context, FirebaseOptions options) {
        // Stored under "options_" keys in the push preferences, separate from the default
        // preferences that hold the app id and token.
        context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE).edit()
                .putString("options_ApiKey", options.getApiKey())
                .putString("options_ApplicationId", options.getApplicationId())
                .putString("options_DatabaseUrl", options.getDatabaseUrl())
                .putString("options_GcmSenderId", options.getGcmSenderId())
                .putString("options_StorageBucket", options.getStorageBucket())
                .apply();
    }

}
