/*
 * Runs the push library's setup on an IntentService worker thread. It fetches FirebaseOptions for
 * this package from the network, stores them, initializes the default FirebaseApp, obtains an FCM
 * token, and registers it through NetworkManager only when the registration payload differs from
 * the recorded one. The static start guard means only the first call in a process starts the
 * service. serializeOptions and deserializeOptions persist the five option fields, so
 * FirebaseInstanceIdServiceWrapper can rebuild the same options on token refresh.
 */
package com.ralsadex.mibc.library.internal;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;

public class InitService extends IntentService {
    private static final String TAG = "InitService";
    /**
     * Set before startService and cleared nowhere in this class, so repeat calls in the same
     * process do nothing.
     */
    private static boolean INIT = false;

    public InitService() {
        super(TAG);
    }

    public static void start(Context context) {
        PLog.i(TAG, "INIT = %s", INIT);
        if (!INIT) {
            INIT = true;
            Intent intent = new Intent(context, InitService.class);
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        PLog.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PLog.i(TAG, "onHandleIntent");
        // onHandleIntent runs off the main thread, so this blocking fetch is allowed; a null
        // result skips all setup below.
        FirebaseOptions options = NetworkManager.getInstance().fetchOptions(getPackageName());
        Context context = this;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored count of 100 is reset to 0. A missing key also reads as 100, so the first run
        // writes 0.
        int reportTime = preferences.getInt("KEY_ACTION_REPORT_TIMES", 100);
        PLog.i(TAG, "reportTime=%d ", reportTime);
        if (100 == reportTime) {
            preferences.edit().putInt("KEY_ACTION_REPORT_TIMES", 0).apply();
        }

        if (options != null) {
            PLog.i(TAG, "fresh app id: %s", options.getApplicationId());
            preferences.edit().putString("FIREBASEAPPLICATIONID", options.getApplicationId()).apply();
            // Options are saved before registration so the token-refresh service can use them even
            // if registration fails.
            serializeOptions(context, options);
            // buildFreshFcmRegisterEntity catches its own errors, so this catch mainly sees
            // failures from fcmTokenRegister. In that case it retries FirebaseApp initialization
            // and ignores any error from that attempt.
            try {
                FcmRegisterEntity fcmRegisterEntity = buildFreshFcmRegisterEntity(options);
                if (fcmRegisterEntity != null) {
                    NetworkManager.getInstance().fcmTokenRegister(this, fcmRegisterEntity);
                }
            } catch (Exception e) {
                PLog.e(TAG, Log.getStackTraceString(e));
                try {
                    FirebaseApp.initializeApp(getApplicationContext(), options);
                } catch (Exception e1) {
                    // ignored
                }
            }
        }
    }

    /**
     * Returns null when the token is empty, when any step throws, or when the payload is
     * unchanged. For example, if the same token, app id and extra data produce a JSON string whose
     * hashCode equals the stored registration code, nothing is re-sent. With no stored code, -1 is
     * compared.
     */
    private FcmRegisterEntity buildFreshFcmRegisterEntity(FirebaseOptions options) throws Exception {
        FcmRegisterEntity fcmRegisterEntity = null;
        try {
            // If a default FirebaseApp already exists, this throws and the existing app is used.
            try {
                FirebaseApp.initializeApp(this, options);
            } catch (IllegalStateException e) {
                PLog.i(TAG, "default FirebaseApp already exists");
            }
            // Blocking call for a token scoped to the fetched sender ID; it needs the default
            // FirebaseApp initialized above.
            String mToken = FirebaseInstanceId.getInstance().getToken(
                    options.getGcmSenderId(), "FCM");
            PLog.i(TAG, "default token: %s  ,  getToken : %s", mToken, FirebaseInstanceId.getInstance().getToken());
            if (!TextUtils.isEmpty(mToken)) {
                // The token is cached in default preferences whether or not a registration
                // follows.
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit().putString("FIREBASE_TOKEN", mToken).apply();
                int registrationCode = getSharedPreferences("com.ralsadex.push.library", MODE_PRIVATE)
                        .getInt("SPF_KEY_TOKEN_REGISTRATION_CODE", -1);
                FcmRegisterEntity entity = new FcmRegisterEntity.Builder()
                        .token(mToken)
                        .appId(options.getApplicationId())
                        .extra(this)
                        .build();
                // Only register again when the registration payload changed
                if (entity.toJsonString().hashCode() != registrationCode) {
                    fcmRegisterEntity = entity;
                }


            }
        } catch (Exception e) {
            PLog.e(TAG, "buildFreshFcmRegisterEntity : %s", e.getMessage());
        }
        return fcmRegisterEntity;

    }

    /**
     * Writes the API key, application ID, database URL, sender ID and storage bucket to the
     * library's private preferences. apply() saves asynchronously.
     */
    public static void serializeOptions(Context context, FirebaseOptions options) {
        context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE)
                .edit()
                .putString("options_ApiKey", options.getApiKey())
                .putString("options_ApplicationId", options.getApplicationId())
                .putString("options_DatabaseUrl", options.getDatabaseUrl())
                .putString("options_GcmSenderId", options.getGcmSenderId())
                .putString("options_StorageBucket", options.getStorageBucket()).apply();
    }

    public static FirebaseOptions deserializeOptions(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE);
        // The application ID key alone decides whether options exist. Any other field that is
        // missing is read back as an empty string.
        if (!preferences.contains("options_ApplicationId")) {
            return null;
        } else {
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            return builder
                    .setApiKey(preferences.getString("options_ApiKey", ""))
                    .setApplicationId(preferences.getString("options_ApplicationId", ""))
                    .setDatabaseUrl(preferences.getString("options_DatabaseUrl", ""))
                    .setGcmSenderId(preferences.getString("options_GcmSenderId", ""))
                    .setStorageBucket(preferences.getString("options_StorageBucket", "")).build();
        }

    }


}
