package com.calsario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calsario.sdk.db.EventsDB;
import com.calsario.sdk.model.ResponeBean;
import com.calsario.sdk.service.JobSchedulerCompat;
import com.calsario.sdk.stub.StatisticsServer;
import com.calsario.sdk.tools.SPUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The statistics SDK as the app uses it: events recorded while enabled are stored and sent to the
 * (loopback) statistics server when the upload alarm's broadcast arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsSdkTest {
    private StatisticsServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatisticsServer();
        System.setProperty(StatisticsServer.URL_PROPERTY, server.url());
        System.setProperty(StatisticsServer.CONFIG_URL_PROPERTY, server.configUrl());
    }

    @After
    public void tearDown() {
        System.setProperty(StatisticsServer.URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        System.setProperty(StatisticsServer.CONFIG_URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Waits until the SDK's thread has run everything posted to it so far. */
    private static void drainSdkThread() throws Exception {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        com.calsario.sdk.tools.ThreadManager.post(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    private static JSONObject findEvent(JSONObject batch, String name) throws Exception {
        JSONArray events = batch.getJSONArray("et");
        for (int i = 0; i < events.length(); i++) {
            if (name.equals(events.getJSONObject(i).optString("en"))) {
                return events.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void eventIsStoredAndSentWhenTheUploadAlarmFires() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        StatisticsSdk.init(app);
        StatisticsSdk.setEnable(true);
        drainSdkThread();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("theme", "ocean");
        StatisticsSdk.onEvent("use_theme", params);
        // the event reaches the database on the SDK's own thread
        drainSdkThread();

        app.sendBroadcast(new Intent(JobSchedulerCompat.ACTION_UPLOAD));
        waitFor(() -> {
            for (JSONObject batch : server.batches()) {
                if (findEvent(batch, "use_theme") != null) {
                    return true;
                }
            }
            return false;
        });

        JSONObject batch = server.batches().get(server.batches().size() - 1);
        JSONObject event = findEvent(batch, "use_theme");
        JSONObject attr = event.getJSONArray("rlt").getJSONObject(0);
        assertEquals("theme", attr.getString("k"));
        assertEquals("ocean", attr.getString("v"));
        // the common fields name this app
        assertEquals(app.getPackageName(), batch.getJSONObject("he").getString("pk"));
    }

    @Test
    public void eventsSharingTheTimeAtTheByteLimitAreReadInTheSameBatch() {
        EventsDB db = new EventsDB(RuntimeEnvironment.getApplication());
        db.addEvent("{\"en\":\"a\"}", 1000L);
        db.addEvent("{\"en\":\"b\"}", 2000L);
        db.addEvent("{\"en\":\"c\"}", 2000L);
        // the limit is reached at b; c has the same time, which the next read and the clean-up
        // after the upload go by
        EventsDB.EventBeansByGetWapper read = db.getEvents(20, 0);
        assertEquals(3, read.list.size());
        assertEquals(2000L, read.eventTime);
    }

    @Test
    public void movingToAnotherActivityIsNoNewForegroundStart() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        StatisticsSdk.init(app);
        StatisticsSdk.setEnable(true);
        drainSdkThread();
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        // the calls the application makes when the app comes up and then opens a second screen
        Application.ActivityLifecycleCallbacks callbacks = StatisticsSdk.mListener;
        callbacks.onActivityStarted(first);
        callbacks.onActivityResumed(first);
        callbacks.onActivityPaused(first);
        callbacks.onActivityStarted(second);
        callbacks.onActivityResumed(second);
        callbacks.onActivityStopped(first);
        drainSdkThread();
        assertEquals(StatisticsSdkImplV1.getDay() + "|1", SPUtils.get(app, "FOREGROUP_TIMES", ""));
        callbacks.onActivityPaused(second);
        callbacks.onActivityStopped(second);
        drainSdkThread();
    }

    @Test
    public void serverAnswerCountsOnlyWhenOkWithABody() {
        Gson gson = new Gson();
        assertTrue(gson.fromJson("{\"msg\":\"OK\",\"body_size\":12}", ResponeBean.class).isSuccessful());
        assertFalse(gson.fromJson("{\"msg\":\"OK\",\"body_size\":0}", ResponeBean.class).isSuccessful());
        assertFalse(gson.fromJson("{\"msg\":\"ok\",\"body_size\":12}", ResponeBean.class).isSuccessful());
        assertFalse(gson.fromJson("{\"body_size\":12}", ResponeBean.class).isSuccessful());
    }
}
