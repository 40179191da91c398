package com.ralsadex.mie.launcher.lscreen.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.utils.thread.HandlerUtils;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PluginUpdateRuleTest {

    private static final PluginHost host = new PluginHost();

    @BeforeClass
    public static void startServer() throws Exception {
        host.startServer();
    }

    @AfterClass
    public static void stopServer() {
        host.stopServer();
    }

    @Test
    public void offWifiTheFoundUpdateWaitsAnHourAndTheHourlyRunWithinItAsksNothing() throws Exception {
        host.prepare(ConnectivityManager.TYPE_MOBILE);
        host.showScreen();
        final SharedPreferences update = host.app.getSharedPreferences(UpgradeService.UPDATE_SHARED_P,
                Context.MODE_PRIVATE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        PluginHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return update.contains(UpgradeService.UPGRADE_INTERVAL_TIME);
            }
        });
        assertEquals(60 * 60 * 1000L, update.getLong(UpgradeService.UPGRADE_INTERVAL_TIME, 0));
        assertEquals(1, host.server.getRequests().size());
        assertFalse(new File(AppConfigure.getStoragePath("cache"), "lscreen2.0").exists());

        long checked = update.getLong(UpgradeService.LAST_UPDATE, 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(UpgradeService.DETECTION_TIME));
        final AtomicBoolean ran = new AtomicBoolean();
        HandlerUtils.runNuiTask(new Runnable() {
            @Override
            public void run() {
                ran.set(true);
            }
        });
        PluginHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ran.get();
            }
        });
        assertTrue(ran.get());
        int runs = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) {
            runs += "new version check".equals(item.msg) ? 1 : 0;
        }
        assertEquals(2, runs);
        assertEquals(checked, update.getLong(UpgradeService.LAST_UPDATE, 0));
        assertEquals(1, host.server.getRequests().size());
    }
}
