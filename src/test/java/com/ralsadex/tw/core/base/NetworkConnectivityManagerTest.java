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
import org.robolectric.annotation.Config;

/**
 * The store's connectivity watch: listeners hear a change of the connected state, once per change.
 * A plain Application runs it because the manifest's Application does not compile yet;
 * TWEnvHelp.initEnv is called as the app's start has to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkConnectivityManagerTest {

    @Test
    public void listenersHearEachChangeOfTheConnectedStateOnce() {
        Application app = RuntimeEnvironment.getApplication();
        TWEnvHelp.initEnv(app);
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
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
        assertFalse(manager.getConnectivityState());
        assertFalse(NetworkConnectivityManager.isNetworkConnected(app));

        // The same state again is no change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
        manager.goOut();
    }
}
