package com.ralsadex.tw.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The store's connectivity watch: listeners hear a change of the connected state, once per change.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityManagerTest {

    /**
     * The broadcast goes to the manager's receiver registered at run time. Android 7+ gives this
     * action to no manifest receiver (Robolectric would, and the side screen's one needs its own start).
     */
    private static void deliverConnectivityChange(Application app) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver().getClass().getEnclosingClass() == NetworkConnectivityManager.class) {
                w.getBroadcastReceiver().onReceive(app, intent);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenersHearEachChangeOfTheConnectedStateOnce() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkConnectivityManager manager = TWEnvHelp.getNetworkConnectivityManager();
        manager.goIn();
        final int[] changes = {0};
        manager.addNetworkConnectivityListener(new NetworkConnectivityManager.NetworkConnectivityListener() {
            @Override
            public void onChange() {
                changes[0]++;
            }
        });
        assertTrue(manager.getConnectivityState());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        deliverConnectivityChange(app);
        assertEquals(1, changes[0]);
        assertFalse(manager.getConnectivityState());
        assertFalse(NetworkConnectivityManager.isNetworkConnected(app));

        // The same state again is no change.
        deliverConnectivityChange(app);
        assertEquals(1, changes[0]);
        manager.goOut();
    }
}
