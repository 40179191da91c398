package com.ralsalia.launcher.chargealert;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.LauncherAppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charge alert, through the manifest's AlertReceiver: on boot with an operator known it is
 * deferred until the launcher comes to the front; a ready SIM shows it at once over a running
 * launcher, once, until that SIM is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LauncherAppState.sShowChargeAlart = false;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent sim(String state, int slot) {
        return new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", state).putExtra("slot", slot);
    }

    @Test
    @Config(qualifiers = "mcc310-mnc260")
    public void bootDefersTheAlertUntilTheLauncherIsInFront() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(LauncherAppState.sShowChargeAlart);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(AlertReceiver.START_AFTER_LAUNCHER, false));
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        Intent started = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ChargeDialogActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(AlertReceiver.START_AFTER_LAUNCHER, false));
        c.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "mcc310-mnc260")
    public void readySimShowsOnceAndItsRemovalRearms() {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        send(sim("READY", 1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargeDialogActivity.class.getName(), started.getComponent().getClassName());

        send(sim("LOADED", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        send(sim("ABSENT", 0));
        assertTrue(LauncherAppState.sShowChargeAlart);
        send(sim("ABSENT", 1));
        assertFalse(LauncherAppState.sShowChargeAlart);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("charge_alert_do_not_show_again", true).apply();
        send(sim("READY", 1));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(LauncherAppState.sShowChargeAlart);
        c.pause().stop().destroy();
    }

    @Test
    public void noOperatorNoAlert() {
        assertEquals(0, app.getResources().getConfiguration().mcc);
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(LauncherAppState.sShowChargeAlart);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(AlertReceiver.START_AFTER_LAUNCHER));
    }
}
