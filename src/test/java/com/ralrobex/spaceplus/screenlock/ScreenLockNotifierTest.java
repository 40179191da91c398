package com.ralrobex.spaceplus.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrobex.spaceplus.lscreen.LScreenConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockNotifierTest {

    /** Leaving the antivirus or app-lock scene tells the lock screen; other scenes say nothing. */
    @Test
    public void exitOfAntivirusAndAppLockScenesIsBroadcastInProcess() {
        final List<String> heard = new ArrayList<String>();
        IntentFilter filter = new IntentFilter(ScreenLockNotifier.ACTION_SCENE_ANTIVIRUS);
        filter.addAction(ScreenLockNotifier.ACTION_SCENE_APPLOCK);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);

        ScreenLockNotifier.notifyActivityExit(ScreenLockNotifier.SCENE_ANTIVIRUS);
        ScreenLockNotifier.notifyActivityExit(ScreenLockNotifier.SCENE_CHARGING);
        ScreenLockNotifier.notifyActivityExit(ScreenLockNotifier.SCENE_APP_LOCK);
        ShadowLooper.idleMainLooper();

        assertEquals(2, heard.size());
        assertEquals(ScreenLockNotifier.ACTION_SCENE_ANTIVIRUS, heard.get(0));
        assertEquals(ScreenLockNotifier.ACTION_SCENE_APPLOCK, heard.get(1));

        // only an explicit "enabled" counts
        assertFalse(ScreenLockNotifier.isScreenLockEnable());
        ScreenLockNotifier.setScreenLockEnableInfo(ScreenLockNotifier.ENABLE_ENABLED);
        assertTrue(ScreenLockNotifier.isScreenLockEnable());
        ScreenLockNotifier.setScreenLockEnableInfo(ScreenLockNotifier.ENABLE_DISABLED);
        assertFalse(ScreenLockNotifier.isScreenLockEnable());
    }

    /** The lock screen's antivirus and risk counts read back as they were stored (0 before). */
    @Test
    public void lockScreenCountsReadBackAsStored() {
        LScreenConfigMgr config = new LScreenConfigMgr();
        assertEquals(0, config.getAntivirusNum());
        config.setAntivirusNum(3);
        config.setRiskNum(7);
        assertEquals(3, config.getAntivirusNum());
        assertEquals(7, config.getRiskNum());
    }
}
