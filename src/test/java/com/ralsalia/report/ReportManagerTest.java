package com.ralsalia.report;

import android.content.ClipData;
import android.content.Intent;
import android.os.Looper;

import com.calsario.sdk.service.JobSchedulerCompat;
import com.calsario.sdk.stub.StatisticsServer;
import com.ralsadex.settings.report.SettingsReportManager;
import com.ralsalia.clipplugin.clipplugin.FloatActivity;
import com.ralsalia.launcher.selfwidget.hiboost.statistics.HiboostReportManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's report channel: events go out through the statistics service (on loopback). */
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    // one server for the class: the statistics service keeps the address it was given first
    private static StatisticsServer server;

    @BeforeClass
    public static void setUp() throws Exception {
        server = new StatisticsServer();
        System.setProperty(StatisticsServer.URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void tearDown() {
        System.setProperty(StatisticsServer.URL_PROPERTY, "http://127.0.0.1:9"); // the build's loopback setting
        server.stop();
    }

    private static void drain() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        com.calsario.sdk.tools.ThreadManager.post(done::countDown);
        while (done.getCount() > 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private JSONObject sent(String name) throws Exception {
        for (JSONObject batch : server.batches()) {
            JSONArray events = batch.getJSONArray("et");
            for (int i = 0; i < events.length(); i++) {
                if (name.equals(events.getJSONObject(i).optString("en"))) {
                    return events.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private JSONObject uploadAndAwait(String name) throws Exception {
        drain();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JobSchedulerCompat.ACTION_UPLOAD));
        long end = System.currentTimeMillis() + 20000;
        while (sent(name) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return sent(name);
    }

    @Test
    public void modulesEventsGoOutThroughTheBridgesTheStartSets() throws Exception {
        // the start hands the settings screens' and the hi-boost widget's events on to this
        // channel, and the ad module reports its own start (there is no ad config here); the clip
        // search bar reports its showing through the same channel
        SettingsReportManager.getInstance().onEvent("feedback_rating_star");
        HiboostReportManager.getInstance().onEvent("hiboost_result_show");
        Intent clip = new Intent(RuntimeEnvironment.getApplication(), FloatActivity.class);
        clip.setClipData(ClipData.newPlainText("x", "hello"));
        Robolectric.buildActivity(FloatActivity.class, clip).setup();
        assertNotNull(uploadAndAwait("feedback_rating_star"));
        assertNotNull(sent("hiboost_result_show"));
        assertNotNull(sent("clipboard_plugin_show"));
        assertNotNull(sent("init_ad_sdk_fail"));
    }

    @Test
    public void taggedEventIsSentWithItsTagAndNothingAfterUnInit() throws Exception {
        // the app's start has set the report channel and the statistics service up
        ReportManager.getInstance().onEvent("hiboost_widget_click", "3");
        ReportManager.getInstance().unInit();
        ReportManager.getInstance().onEvent("dropped_event");
        JSONObject attr = uploadAndAwait("hiboost_widget_click").getJSONArray("rlt").getJSONObject(0);
        assertEquals("hiboost_widget_click", attr.getString("k"));
        assertEquals("3", attr.getString("v"));
        assertNull(sent("dropped_event"));
        ReportManager.getInstance().init(RuntimeEnvironment.getApplication());
    }
}
