package com.ralrobex.spaceplus.boost;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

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

import static com.ralrobex.spaceplus.base.view.complete.CompleteFragmentTest.readableFigure;
import static com.ralsadex.cpu.cooldown.CpuCoolActivityTest.resultArgs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Boost as the app opens it: the boost through CleanSdk, the rocket, then the memory released on
 * the result page; a second boost within 80 s finds nothing to do and shows the best state.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostActivityTest {
    private PluginTestAccess.ConfigServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        PluginTestAccess.resetSingletons();
        mServer = new PluginTestAccess.ConfigServer();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, mServer.url());
        mApp = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = 1L << 30;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // What the app's start is to set up (see the report): the clean plugin and the ad flags.
        CleanSdk.sdkInitialize(mApp, true, true, true, true, null);
        AdRemoteConfig.sdkInitialize(mApp);
        PluginTestAccess.drainTasks();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
    }

    @Test
    public void boostsAndShowsTheMemoryReleased() throws Exception {
        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class).setup();
        PluginTestAccess.drainTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Bundle args = resultArgs(controller.get());
        assertEquals(3, args.getInt("pageType"));
        assertFalse(args.getBoolean("isBestState"));
        assertTrue(args.getString("boostString").matches(".* [0-9]+%"));
        assertTrue(LocalConfig.getLongValue(mApp, "boost_last_use") > 0);
        assertTrue(readableFigure(controller.get()).endsWith(args.getString("cleanedValue") + args.getString("cleanedUnit")));
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(BoostActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(resultArgs(controller.get()).getBoolean("isBestState"));
    }
}
