package com.ralsadex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.network.http.HttpClient;
import com.ralsadex.framework.network.http.NameValuePair;
import com.ralsadex.framework.network.http.NetworkError;
import com.ralsadex.framework.notification.NotificationCenter;
import com.ralsadex.framework.notification.Subscriber;
import com.ralsadex.mie.launcher.lscreen.server.NewsServer;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.Pair;
import com.ralsadex.mie.launcher.lscreen.stub.utils.StringContentHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shared framework the parts rely on: the blocking HTTP client, the event bus and the
 * connectivity watcher.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    @Test
    public void httpClientPostsFormsAndReportsHttpErrors() throws Exception {
        NewsServer server = new NewsServer("{\"categories\":[{\"categoryCode\":\"top\",\"categoryName\":\"Top stories\"}]}");
        server.start();
        try {
            final String[] body = new String[1];
            final int[] code = {Integer.MIN_VALUE};
            HttpClient client = new HttpClient();
            client.setContentHandler(new StringContentHandler() {
                @Override
                public void complete(String result, int resultCode) {
                    body[0] = result;
                    code[0] = resultCode;
                }
            });
            List<NameValuePair> fields = new ArrayList<NameValuePair>();
            Pair p = new Pair();
            p.name = "channel";
            p.value = "a b&c";
            fields.add(p);
            client.postFormDatas(server.getBaseUrl() + "api/column/list", "utf-8", fields, null);
            assertEquals(NetworkError.SUCCESS, code[0]);
            assertTrue(body[0].contains("Top stories"));

            final int[] error = new int[2];
            client.setOnErrorListener(new HttpClient.OnErrorListener() {
                @Override
                public void onError(HttpClient httpClient, int status, int err) {
                    error[0] = status;
                    error[1] = err;
                }
            });
            client.fetchInternetResource(server.getBaseUrl() + "missing", 0, 0);
            assertEquals(404, error[0]);
            assertEquals(NetworkError.FAIL_NOT_FOUND, error[1]);
            assertEquals(NetworkError.FAIL_NOT_FOUND, code[0]);
            assertNull(body[0]);

            client.fetchInternetResource("ftp://127.0.0.1/x", 0, 0);
            assertEquals(NetworkError.SCHEME_NOT_SUPPORT, error[1]);
        } finally {
            server.stop();
        }
    }

    static class Event {
    }

    static class SubEvent extends Event {
    }

    @Test
    public void notificationCenterDeliversToSubscribersOfTheEventType() {
        final List<Object> got = new ArrayList<Object>();
        Subscriber<Event> s = new Subscriber<Event>() {
            @Override
            public void onEvent(Event data) {
                got.add(data);
            }
        };
        NotificationCenter.defaultCenter().subscriber(Event.class, s);
        NotificationCenter.defaultCenter().publish(new SubEvent());
        NotificationCenter.defaultCenter().publish("not an event");
        assertEquals(1, got.size());
        NotificationCenter.defaultCenter().unsubscribe(Event.class, s);
        NotificationCenter.defaultCenter().publish(new Event());
        assertEquals(1, got.size());
    }

    @Test
    public void networkHelperTellsInductorsWhenTheConnectionGoes() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkHelper helper = NetworkHelper.sharedHelper();
        helper.unregisterNetworkSensor(app); // the shared helper may still hold an earlier test's app
        helper.registerNetworkSensor(app);
        assertTrue(helper.isNetworkAvailable());
        final List<NetworkHelper.NetworkStatus> seen = new ArrayList<NetworkHelper.NetworkStatus>();
        NetworkHelper.NetworkInductor inductor = new NetworkHelper.NetworkInductor() {
            @Override
            public void onNetworkChanged(NetworkHelper.NetworkStatus newStatus) {
                seen.add(newStatus);
            }
        };
        helper.addNetworkInductor(inductor);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(helper.isNetworkAvailable()); // asked before the change is broadcast
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(helper.isWifiActive());
        assertEquals(1, seen.size());
        assertEquals(NetworkHelper.NetworkStatus.NetworkNotReachable, seen.get(0));
        helper.removeNetworkInductor(inductor);
    }
}
