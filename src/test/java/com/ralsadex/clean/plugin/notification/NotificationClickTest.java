package com.ralsadex.clean.plugin.notification;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.clean.plugin.PluginTestAccess;
import com.ralsadex.clean.plugin.notification.job.JobTask;
import com.ralsadex.cpu.cooldown.CpuCoolActivity;
import com.ralsadex.cpu.cooldown.CpuCoolCompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tap on a plugin notification reaches the click listener the app's start handed to CleanSdk,
 * which opens the matching screen: the only way into CPU cool. A second tap right after a cool
 * opens the cool's complete page.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickTest {
    @Test
    public void aTapOnTheCoolNotificationOpensCpuCool() throws Exception {
        PluginTestAccess.drainTasks(); // the app's start has set the plugin up
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(app, NotificationReceiver.class)
                .putExtra("action", app.getPackageName() + JobTask.ACTION_COOL);
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        Intent cool = shadowOf(app).getNextStartedActivity();
        assertEquals(CpuCoolActivity.class.getName(), cool.getComponent().getClassName());

        // The user lets it cool and closes it, then taps again: the phone was just cooled.
        ActivityController<CpuCoolActivity> controller = Robolectric.buildActivity(CpuCoolActivity.class, cool).setup();
        PluginTestAccess.drainTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop().destroy();
        app.sendBroadcast(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CpuCoolCompleteActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
