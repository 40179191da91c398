package com.ralsadex.mie.launcher.lscreen.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsadex.mie.launcher.lscreen.SideScreenHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The statistics upload: an event posted while offline is kept, and the network-change receiver
 * (registered when the side screen starts the statistics) uploads it to the statistics gateway
 * when the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverNetChangeTest {

    private final SideScreenHost host = new SideScreenHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private boolean uploaded(String click) {
        for (String log : host.screen.getStatisticLogs()) {
            if (log.contains("L1_click") && log.contains("\"" + click + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventKeptOfflineIsUploadedWhenTheNetworkComesBack() throws Exception {
        host.start("/lscreen/side-news.json");
        host.launch();
        network(false);
        StatisticManager.postEvent(EventGenerator.genClickEvent("4242"));
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        assertFalse(uploaded("4242"));

        network(true);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(SideScreenHost.await(() -> uploaded("4242")));
    }
}
