package com.ralsadex.mibc.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseOptions;
import com.ralsadex.mibc.library.internal.InitProvider;
import com.ralsadex.mibc.library.internal.InitService;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.view.PushStatHandler;
import com.ralsadex.mibc.server.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push SDK starts itself from its InitProvider (as the system does at process start) and
 * fetches the app's Firebase options from the push server: here a loopback replacement serving a
 * config for this app only. Its network receiver (from the manifest) then logs the device as
 * active to the host's stat handler when the connection comes back, at most once a day. The SDK
 * keeps process-wide state, so it is started once, in one test.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSdkInitTest {
    private final PushServer server = new PushServer();
    private Context context;

    private static String project(String pkg, String appId) {
        return "{\"project_info\":{\"project_number\":\"4242\",\"storage_bucket\":\"b\"},"
                + "\"client\":[{\"client_info\":{\"mobilesdk_app_id\":\"other\",\"android_client_info\":{\"package_name\":\"x.y\"}}},"
                + "{\"client_info\":{\"mobilesdk_app_id\":\"" + appId + "\",\"android_client_info\":{\"package_name\":\"" + pkg + "\"}},"
                + "\"api_key\":[{\"current_key\":\"k1\"}]}]}";
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        System.setProperty("mibc.push.server", server.start());
    }

    @After
    public void tearDown() {
        System.setProperty("mibc.push.server", "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void initProvider_startsSdk_andStoresServedOptions() throws Exception {
        server.putAppConfig(context.getPackageName(), project(context.getPackageName(), "1:4242:android:abc"));
        Robolectric.setupContentProvider(InitProvider.class);
        assertNotNull(TclPusher.getmContext());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long end = System.currentTimeMillis() + 10000;
        while (prefs.getString("FIREBASEAPPLICATIONID", null) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The options sync runs on its own thread and stores the app id of the matching client.
        end = System.currentTimeMillis() + 10000;
        while (InitService.deserializeOptions(context) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("1:4242:android:abc", prefs.getString("FIREBASEAPPLICATIONID", null));
        FirebaseOptions saved = InitService.deserializeOptions(context);
        assertEquals("4242", saved.getGcmSenderId());
        assertEquals("k1", saved.getApiKey());

        final List<String> events = new ArrayList<>();
        TclPusher.setStatHandler(new PushStatHandler() {
            @Override public void onUpload(String eventType, HashMap<String, String> params) {
                events.add(eventType + ":" + params.get("sbhy"));
            }
        });
        Intent back = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        for (int i = 0; i < 2; i++) {
            context.sendBroadcast(back);
            shadowOf(Looper.getMainLooper()).idle();
        }
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals("t_device_activity:20", events.get(0)); // automatic activity, once a day
    }

    @Test
    public void fetchOptions_nullForUnknownPackageOrNoMatchingClient() {
        assertNull(NetworkManager.getInstance().fetchOptions("com.unknown.app"));
        server.putAppConfig("com.listed.app", project("com.other.app", "1:1:android:z"));
        assertNull(NetworkManager.getInstance().fetchOptions("com.listed.app"));
        server.putAppConfig("com.right.app", project("COM.RIGHT.APP", "1:1:android:r"));
        assertEquals("1:1:android:r", NetworkManager.getInstance().fetchOptions("com.right.app").getApplicationId());
    }

    @Test
    public void deserializeOptions_needsStoredApplicationId() {
        assertNull(InitService.deserializeOptions(context));
        context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE).edit()
                .putString("options_ApplicationId", "app").apply();
        FirebaseOptions options = InitService.deserializeOptions(context);
        assertEquals("app", options.getApplicationId());
        assertEquals("", options.getGcmSenderId());
    }
}
