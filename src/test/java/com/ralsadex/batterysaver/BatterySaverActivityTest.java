package com.ralsadex.batterysaver;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.PluginTestAccess;
import com.ralsadex.clean.plugin.config.cloud.HttpApi;
import com.ralsadex.clean.plugin.config.local.LocalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.ralsadex.cpu.cooldown.CpuCoolActivityTest.resultArgs;
import static com.ralrobex.spaceplus.base.view.complete.CompleteFragmentTest.readableFigure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Battery saver as the app opens it: the save through CleanSdk, its animation, then the minutes
 * saved on the result page; and the shared complete page when a save ran just before.
 */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverActivityTest {
    private PluginTestAccess.ConfigServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        PluginTestAccess.resetSingletons();
        mServer = new PluginTestAccess.ConfigServer();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, mServer.url());
        mApp = RuntimeEnvironment.getApplication();
        // What the app's start is to set up (see the report): the clean plugin and the ad flags.
        CleanSdk.sdkInitialize(mApp, true, true, true, true, null);
        AdRemoteConfig.sdkInitialize(mApp);
        PluginTestAccess.drainTasks();
        BatterySaverActivity.isShow = false;
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
    }

    @Test
    public void savesAndShowsTheMinutesSaved() throws Exception {
        BatterySaverActivity.startActivity(mApp);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), intent.getComponent().getClassName());
        // -1 (no size given) is not put in the intent, so the SDK's figure is shown.
        assertFalse(intent.hasExtra(BatterySaverActivity.BatterySize));

        ActivityController<BatterySaverActivity> controller = Robolectric.buildActivity(BatterySaverActivity.class, intent).setup();
        PluginTestAccess.drainTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Bundle args = resultArgs(controller.get());
        assertEquals(8, args.getInt("pageType"));
        assertFalse(args.getBoolean("isBestState"));
        assertEquals("min", args.getString("cleanedUnit"));
        assertTrue(Float.parseFloat(args.getString("cleanedValue")) > 0);
        assertEquals(View.GONE, controller.get().findViewById(R.id.battery_saver_view).getVisibility());
        assertTrue(readableFigure(controller.get()).contains(args.getString("cleanedValue")));
        assertTrue(LocalConfig.getLongValue(mApp, "saver_last_use") > 0);
        controller.pause().stop().destroy();
        assertFalse(BatterySaverActivity.isShow);
    }

    @Test
    public void aSaveJustBeforeOpensTheCompletePageWithTheGivenMinutes() throws Exception {
        LocalConfig.setLongValue(mApp, "saver_last_use", System.currentTimeMillis());
        BatterySaverActivity.startActivity(mApp, 12.5f);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BatterySaverCompleteActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<BatterySaverCompleteActivity> controller = Robolectric.buildActivity(BatterySaverCompleteActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle args = resultArgs(controller.get());
        assertFalse(args.getBoolean("isBestState"));
        assertEquals("12.5", args.getString("cleanedValue"));
        controller.pause().stop().destroy();

        // Without a size the page shows the best state.
        BatterySaverActivity.startActivity(mApp);
        controller = Robolectric.buildActivity(BatterySaverCompleteActivity.class, shadowOf(mApp).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(resultArgs(controller.get()).getBoolean("isBestState"));
    }
}
