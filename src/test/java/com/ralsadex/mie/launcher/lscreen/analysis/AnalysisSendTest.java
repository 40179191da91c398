package com.ralsadex.mie.launcher.lscreen.analysis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsadex.mie.launcher.lscreen.SideScreenHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The analysis SDK sends each record as it is made while the network is up. This app keeps no
 * analysis database (LScreenDB.getAnalysisDB() gives none), so a record made offline is neither
 * queued nor sent later by the offline flush.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisSendTest {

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

    private boolean sent(String words) {
        return host.screen.getAnalysisLogs().stream().anyMatch(l -> l.startsWith("SKRC|") && l.endsWith("|" + words));
    }

    @Test
    public void recordsGoOutOnlineOnly() throws Exception {
        host.start("/lscreen/side-news.json");
        host.launch();
        network(false);
        AnalysisSDK.onSKRCEvent("offline words");
        network(true);
        AnalysisBase.lastOfflinePostTime = 0; // the flush is due
        AnalysisBase.checkOffline();
        AnalysisSDK.onSKRCEvent("online words");
        assertTrue(SideScreenHost.await(() -> sent("online words")));
        Thread.sleep(300);
        assertFalse(sent("offline words"));
    }
}
