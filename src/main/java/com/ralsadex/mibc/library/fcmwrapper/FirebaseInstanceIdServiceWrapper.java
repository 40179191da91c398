/*
 * When Firebase reports a token refresh, fetches an FCM token for the sender ID in the options
 * that InitService stored, or in the default FirebaseApp's options if none were stored. A
 * non-empty token is then registered through NetworkManager together with the application ID. Any
 * exception is logged and recorded through LogService instead of being thrown.
 */
package com.ralsadex.mibc.library.fcmwrapper;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralsadex.mibc.library.internal.InitService;
import com.ralsadex.mibc.library.log.LogService;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;

public class FirebaseInstanceIdServiceWrapper extends FirebaseInstanceIdService {
    private final static String TAG = FirebaseInstanceIdServiceWrapper.class.getName();

    @Override
    public void onTokenRefresh() {

        try {
            super.onTokenRefresh();
            PLog.i(TAG, "donTokenRefresh");
            // Returns null until InitService has saved an application ID in the library's
            // preferences, which makes the default app's options the fallback.
            FirebaseOptions firebaseOptions = InitService.deserializeOptions(this);
            if (null == firebaseOptions) {
                firebaseOptions = FirebaseApp.getInstance().getOptions();
            }
            // The token is requested for this sender ID with the "FCM" scope, so it matches the
            // one InitService obtains for the same options.
            String defaultToken = FirebaseInstanceId.getInstance().getToken(firebaseOptions.getGcmSenderId(), "FCM");
            PLog.i(TAG, "default token: %s  ,  getToken : %s", defaultToken, FirebaseInstanceId.getInstance().getToken());
            // A null or empty token means no registration is sent for this refresh.
            if (!TextUtils.isEmpty(defaultToken)) {
                refreshToken(defaultToken, firebaseOptions);
            }
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
            LogService.LogReport.record(this, -1, "sdklog", 101, e);
        }
    }


    /**
     * 刷新Token
     */
    private void refreshToken(String defaultToken, FirebaseOptions firebaseOptions) {
        PLog.i(TAG, "refresh  token : %s ", defaultToken);

        FcmRegisterEntity fcmRegisterEntity = new FcmRegisterEntity.Builder()
                .token(defaultToken)
                .appId(firebaseOptions.getApplicationId())
                .extra(this)
                .build();
        NetworkManager.getInstance().fcmTokenRegister(this, fcmRegisterEntity);
    }
}
