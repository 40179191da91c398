package com.ralsadex.mibc.library.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.push.fcmwrapper.FirebaseMessagingServiceWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message reaches the messaging service (declared for the messaging event) and shows as a
 * notification; tapping it goes through the SDK's internal receiver, which opens the message's
 * link. The host can switch push messages off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void receive(int id) {
        Bundle data = new Bundle();
        data.putString("from", "4242");
        data.putString("data", "{\"protocolVersion\":1,\"id\":" + id + ",\"title\":\"Hello\",\"content\":\"World\","
                + "\"action\":2,\"url\":\"http://127.0.0.1:9/promo/" + id + "\"}");
        Robolectric.buildService(FirebaseMessagingServiceWrapper.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void message_showsNotification_whoseTapOpensTheLink() throws Exception {
        receive(77);
        Notification shown = shadowOf(notifications).getNotification(77);
        assertNotNull(shown);
        assertEquals("Hello", shadowOf(shown).getContentTitle().toString());

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:9/promo/77", opened.getDataString());
    }

    @Test
    public void enablePush_falseDropsMessages_trueShowsThem() {
        TclPusher.enablePush(app, false);
        receive(5);
        assertNull(shadowOf(notifications).getNotification(5));
        TclPusher.enablePush(app, true);
        receive(6);
        assertNotNull(shadowOf(notifications).getNotification(6));
    }
}
