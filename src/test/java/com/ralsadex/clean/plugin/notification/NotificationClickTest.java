package com.ralsadex.clean.plugin.notification;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.clean.plugin.PluginTestAccess;
import com.ralsadex.clean.plugin.notification.job.JobTask;
import com.ralsadex.cpu.cooldown.CpuCoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a plugin notification reaches the click listener the app's start handed to CleanSdk,
 * which opens the matching screen: the only way into CPU cool.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickTest {
    @Test
    public void aTapOnTheCoolNotificationOpensCpuCool() throws Exception {
        PluginTestAccess.drainTasks(); // the app's start has set the plugin up
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, NotificationReceiver.class)
                .putExtra("action", app.getPackageName() + JobTask.ACTION_COOL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CpuCoolActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
