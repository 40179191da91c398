package com.ralledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralledor.stat.EventField;
import com.ralledor.stat.LogEvent;
import com.ralledor.stub.NovaLogServer;
import com.ralledor.util.UrlConfig;
import com.ralsadex.framework.network.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news SDK's start as ResultPageApplication does it: NovaAPI.init records the start event, and
 * its statistics uploader sends it with the next event to the (loopback) log server.
 */
@RunWith(RobolectricTestRunner.class)
public class NovaAPITest {
    private NovaLogServer server;

    @Before
    public void setUp() throws Exception {
        server = new NovaLogServer();
        System.setProperty(UrlConfig.SERVER_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.setProperty(UrlConfig.SERVER_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    private static JSONObject findEvent(JSONArray events, String name) throws Exception {
        for (int i = 0; i < events.length(); i++) {
            if (name.equals(events.getJSONObject(i).optString("name"))) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void initSendsTheStartEventToTheLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetworkHelper.sharedHelper().registerNetworkSensor(app);
        NovaConfig config = new NovaConfig();
        config.type = NovaType.with_images;
        config.statStrategy = NovaConfig.StatStrategy.online;
        NovaAPI.init(app, config);
        // the uploader sends what is queued when the next event arrives after its thread is up
        Thread.sleep(500);
        NovaAPI.sendEvent(new LogEvent.Builder(com.ralledor.stat.Events.PAGE).append("page", 1).build());

        long end = System.currentTimeMillis() + 20000;
        JSONObject start = null;
        while (start == null && System.currentTimeMillis() < end) {
            // the uploader's thread waits on the device clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            for (JSONObject log : server.logs()) {
                start = findEvent(log.getJSONArray("operationp"), "sdk_start");
            }
            Thread.sleep(50);
        }
        assertNotNull("start event reached the log server", start);
        assertEquals(NovaType.with_images, com.ralledor.sdk.Setting.getSdkNovaNewsType());
    }

    @Test
    public void eventFieldsSurviveTheStorageForm() throws Exception {
        LogEvent event = new LogEvent.Builder("sdk_page").append("page", 3).build();
        LogEvent back = LogEvent.parseJSON(event.toJSON());
        assertEquals("sdk_page", back.name);
        assertEquals("page", back.fields.get(0).name);
        assertEquals("3", back.fields.get(0).value);
        // an event without fields keeps no fields key and reads back with none
        LogEvent bare = LogEvent.parseJSON(new LogEvent("sdk_start", null).toJSON());
        assertNull(bare.fields);
        assertNull(EventField.parseJSON(new JSONObject()));
    }
}
