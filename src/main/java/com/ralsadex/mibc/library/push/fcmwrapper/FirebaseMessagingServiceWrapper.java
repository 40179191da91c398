/*
 * Receives FCM messages and passes the payload's "data" entry, with the application context, to
 * FCMHelper.parseMessage. When TclPusher.DEBUG is set, the message's routing fields and data map
 * are logged first. A message with an empty data map is only logged as an error.
 */
package com.ralsadex.mibc.library.push.fcmwrapper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.push.FCMHelper;
import com.ralsadex.mibc.library.utils.PLog;

public class FirebaseMessagingServiceWrapper extends FirebaseMessagingService {

    private static final String TAG = FirebaseMessagingServiceWrapper.class.getName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        PLog.i(TAG , "FCM onMessageReceived");
        if ( null == remoteMessage) {
            PLog.e(TAG , "FCM onMessageReceived is null");
            return;
        }

        if (TclPusher.DEBUG) {
            String info = "to:" + remoteMessage.getTo() + "\n" +
                    "from:" + remoteMessage.getFrom() + "\n" +
                    "messageId:" + remoteMessage.getMessageId() + "\n" +
                    "messageType:" + remoteMessage.getMessageType() + "\n" +
                    "sendTime:" + remoteMessage.getSentTime() + "\n" +
                    "ttl:" + remoteMessage.getTtl() + "\n" +
                    "collapseKey:" + remoteMessage.getCollapseKey() + "\n" +
                    "data:" + remoteMessage.getData() + "\n" ;

            PLog.i(TAG, "receive message:   %s " , info);
        }

        // Only the "data" key is forwarded; a non-empty map without that key passes null to
        // parseMessage.
        if (remoteMessage.getData().size() > 0) {
            FCMHelper.parseMessage(getApplicationContext(), remoteMessage.getData().get("data"));
        } else {
            PLog.e(TAG, "FCM Message data payload data is empty");
        }
    }
}
