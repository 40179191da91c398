package com.ralsalia.launcher.push;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.ralsadex.mibc.library.push.fcmwrapper.FirebaseMessagingServiceWrapper;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Update pushes arrive through the messaging service as custom data, which FCMHelper hands on as a
 * local broadcast to PushReciver (registered by the app's start); the launcher shows the stored
 * text once, as a list in the update dialog, when it comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReciverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String type) {
        push(type, "");
    }

    private void push(String type, String fields) {
        Bundle data = new Bundle();
        data.putString("data", "{\"protocolVersion\":1,\"id\":9,\"action\":0," + fields + "\"customData\":{\"push_tpye\":\"" + type
                + "\",\"en\":\"Faster search;New themes\",\"not_a_language\":\"x\"}}");
        Robolectric.buildService(FirebaseMessagingServiceWrapper.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updatePushIsStoredAndShownOnce() {
        Locale.setDefault(Locale.ENGLISH);
        push("update");
        SharedPreferences p = Utilities.getPrefs(app);
        assertTrue(PushReciver.HasNotifation(app));
        assertEquals("Faster search;New themes", p.getString("en", ""));
        assertFalse(p.contains("not_a_language"));

        // the launcher shows the stored push when it comes to the front
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getWindow().getDecorView().findViewById(R.id.describe_list);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(PushReciver.HasNotifation(app));
        assertEquals("", p.getString("en", "x"));

        dialog.getWindow().getDecorView().findViewById(R.id.push_close).performClick();
        assertFalse(dialog.isShowing());
        launcher.pause().resume();
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void pushPastItsEndTimeIsDropped() {
        push("update", "\"endShowTime\":1000,");
        assertFalse(PushReciver.HasNotifation(app));
        assertFalse(Utilities.getPrefs(app).contains("en"));
    }

    @Test
    public void otherPushTypesAreDropped() {
        push("news");
        assertFalse(PushReciver.HasNotifation(app));
        assertFalse(Utilities.getPrefs(app).contains("en"));
    }
}
