/*
 * Reacts to Firebase token refreshes by getting a new token for the default Firebase app's sender
 * id and registering it with the server. onTokenRefresh does the token lookup and passes the token
 * and application id to refreshToken. refreshToken builds the registration entity and sends it on
 * a background thread, using the context held by TclPusher.
 */
package com.ralsadex.mibc.library.push.fcmwrapper;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralsadex.framework.utils.thread.TCLThreadPool;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;

public class FirebaseInstanceIdServiceWrapper extends FirebaseInstanceIdService {
    private static final String TAG = FirebaseInstanceIdServiceWrapper.class.getName();

    private void refreshToken(final String token, final String applicationId) {
        PLog.i(TAG, "refresh  token : %s ",token);
        TCLThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                Context context = TclPusher.getmContext();
                // Registration is skipped without logging when TclPusher holds no context.
                if (context == null) {
                    return;
                }
                FcmRegisterEntity result = new FcmRegisterEntity.Builder()
                        .token(token)
                        .appId(applicationId)
                        .extra(context)
                        .build();

                NetworkManager.getInstance().fcmTokenRegister(context, result);

            }
        });
    }

    @Override
    public void onTokenRefresh() {
        try {
            super.onTokenRefresh();
            PLog.i(TAG, "donTokenRefresh");
            FirebaseOptions options = FirebaseApp.getInstance().getOptions();
            PLog.i(TAG, "FirebaseInstanceId getGcmSenderId: %s  ,  options getApplicationId = %s",options.getGcmSenderId() , options.getApplicationId());
            FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();

            // Token requested for the default app's sender id with scope "FCM"; a null or empty
            // result means nothing is registered.
            String token = instanceId.getToken(options.getGcmSenderId(), "FCM");
            PLog.i(TAG, "default token: %s ", token);
            if (!TextUtils.isEmpty(token)) {
                refreshToken(token , options.getApplicationId());
            }
        } catch (Exception e ) {
           PLog.printStackTrace(e);
        }
    }
}
