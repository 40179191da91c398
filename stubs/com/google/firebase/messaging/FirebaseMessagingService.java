// Stand-in for Firebase Cloud Messaging's receiving service: a plain Service; no message arrives
// from outside, so onMessageReceived runs only when the app's own code or a test calls it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
