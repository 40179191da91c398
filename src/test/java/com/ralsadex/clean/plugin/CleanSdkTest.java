package com.ralsadex.clean.plugin;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.util.ArrayMap;

import com.ralsadex.clean.plugin.boost.BoostMaster;
import com.ralsadex.clean.plugin.junk.JunkManager;
import com.ralsadex.clean.plugin.junk.scan.Scanner;
import com.ralsadex.clean.plugin.notification.NotificationReceiver;
import com.ralsadex.clean.plugin.statistic.IStatistic;
import com.ralsadex.clean.plugin.callback.OnCompletedListener;
import com.ralsadex.clean.plugin.config.cloud.HttpApi;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.notification.NotificationDataManager;
import com.ralsadex.clean.plugin.notification.NotificationService;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationGetter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clean plugin as the app's screens call it: CleanSdk set up with the bundled defaults and
 * the config service (a loopback stand-in), then the boost it hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanSdkTest {
    private PluginTestAccess.ConfigServer mServer;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        PluginTestAccess.drainTasks(); // the app's start has set the plugin up: let that finish first
        PluginTestAccess.resetSingletons();
        mServer = new PluginTestAccess.ConfigServer();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, mServer.url());
        mContext = RuntimeEnvironment.getApplication();
        PluginTestAccess.markAppRunning(mContext);
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
    }

    private void init() throws Exception {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = 1L << 30;
        shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        CleanSdk.sdkInitialize(mContext, true, true, true, true, null);
        PluginTestAccess.drainTasks();
    }

    @Test
    public void initFetchesConfigAndSchedulesNotificationJobs() throws Exception {
        mServer.values.put("speed_notice_count", "4");
        mServer.values.put("clean_notice_content_control", "6");
        mServer.values.put("clear_three_notdone", "no clean for %1$s days");
        init();

        // Remote values win, the bundled defaults fill the rest.
        assertEquals(4, NotificationGetter.getInstance().get_speed_notice_count(mContext));
        assertEquals(6, NotificationGetter.getInstance().get_clean_notice_content_control(mContext));
        assertEquals(50, NotificationGetter.getInstance().get_cpu_drop_tempreture_50(mContext));
        assertTrue(NotificationGetter.getInstance().get_notice_control(mContext));

        // Both config requests reached the service, signed.
        List<String> paths = new ArrayList<>();
        for (Map<String, String> request : mServer.requests) {
            paths.add(request.get("path"));
            assertEquals(32, request.get("sign").length());
        }
        assertTrue(paths.contains(HttpApi.CONFIG_URL));
        assertTrue(paths.contains(HttpApi.NOTIFICATION_TEXT_URL));

        String jobs = NotificationDataManager.getJobs(mContext);
        for (String key : new String[]{"job_boost_size", "job_boost_time", "job_junk_size",
                "job_junk__time", "job_saver_time", "job_cool_size", "job_cool_time"}) {
            assertTrue(key, jobs.contains(key));
        }
        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(NotificationService.JOB_ID));
    }

    @Test
    public void failedFetchKeepsDefaults() throws Exception {
        mServer.status = 500;
        mServer.values.put("speed_notice_count", "4");
        init();
        assertEquals(1, NotificationGetter.getInstance().get_speed_notice_count(mContext));
        assertEquals(3, NotificationGetter.getInstance().get_speed_user_three(mContext));
    }

    @Test
    public void boostReleasesMemoryThenWaitsOutProtectTime() throws Exception {
        init();
        final List<BoostMaster.BoostResult> results = new ArrayList<>();
        final boolean[] started = new boolean[1];
        OnCompletedListener<BoostMaster.BoostResult> listener = new OnCompletedListener<BoostMaster.BoostResult>() {
            @Override
            public void onStart() {
                started[0] = true;
            }

            @Override
            public void onCompleted(BoostMaster.BoostResult result) {
                results.add(result);
            }
        };
        assertTrue(CleanSdk.getInstance().getBoost().startBoost(mContext, listener));
        assertTrue(started[0]);
        PluginTestAccess.drainTasks();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        BoostMaster.BoostResult result = results.get(0);
        assertTrue(result.mCleanResult.mCleanPercentage >= 1 && result.mCleanResult.mCleanPercentage <= 5);
        assertTrue(result.mToast, result.mToast.startsWith(mContext.getString(R.string.clean_plugin_result_boost_memory_release)));
        assertTrue(LocalConfig.getLongValue(mContext, "boost_last_use") > 0);
        assertTrue(NotificationDataManager.getJobs(mContext).contains("job_boost_size"));

        // Within 80 s of a boost nothing starts again.
        assertFalse(CleanSdk.getInstance().getBoost().isNeedToClean(mContext));
        assertFalse(CleanSdk.getInstance().getBoost().startBoost(mContext, listener));
    }

    /**
     * The host's statistic delegate hears the whole-junk scan and clean, each start and end; a scan
     * opened from a notification is marked so, and so is the clean after it, though the scan takes
     * the notification flag down.
     */
    @Test
    public void junkScanAndCleanReachTheStatisticDelegate() throws Exception {
        init();
        final List<ArrayMap<String, String>> events = Collections.synchronizedList(new ArrayList<ArrayMap<String, String>>());
        CleanSdk.getInstance().setStatistic(new IStatistic() {
            @Override
            public void onEvent(String eventName, ArrayMap<String, String> map) {
                if ("sdk_clean".equals(eventName) && !map.containsKey("scantype")) {
                    events.add(new ArrayMap<String, String>(map)); // the scanners' own reports carry a scantype
                }
            }
        });
        NotificationReceiver.sFromNotification = true;
        final List<JunkManager.JunkResult> scanned = new ArrayList<>();
        assertTrue(CleanSdk.getInstance().scanJunk(mContext, new Scanner.OnScanListener<JunkManager.JunkResult>() {
            @Override
            public void onScan(JunkManager.JunkResult result) {
                scanned.add(result);
            }
        }));
        PluginTestAccess.drainTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NotificationReceiver.sFromNotification);

        assertFalse(scanned.isEmpty());

        CleanSdk.getInstance().cleanJunk(mContext, null);
        PluginTestAccess.drainTasks();
        CleanSdk.getInstance().setStatistic(null);

        assertEquals(4, events.size());
        String[] actions = {"1", "2", "4", "5"};
        for (int i = 0; i < 4; i++) {
            assertEquals(actions[i], events.get(i).get("action"));
            assertEquals("2", events.get(i).get("entry"));
            assertEquals(mContext.getPackageName(), events.get(i).get("pkg"));
        }
        assertEquals(events.get(1).get("suggest"), events.get(3).get("cleansite"));
        assertTrue(LocalConfig.getLongValue(mContext, "junk_last_use") > 0);
    }

    /**
     * A manual memory refresh (the boost screen's memory view) restarts the 80 s protect time: a
     * second refresh 50 s after the first moves the time-out to 80 s after the second.
     */
    @Test
    public void manualMemoryRefreshRestartsTheBoostProtectTime() throws Exception {
        init();
        final int[] timeOuts = new int[1];
        BoostMaster boost = CleanSdk.getInstance().getBoost();
        boost.addProtectTimeListener(new BoostMaster.BoostProtectTimeListener() {
            @Override
            public void boostTimeOut() {
                timeOuts[0]++;
            }
        });
        boost.manualNotifyMemoryChange(mContext);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        boost.manualNotifyMemoryChange(mContext);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        PluginTestAccess.drainTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, timeOuts[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        PluginTestAccess.drainTasks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, timeOuts[0]);
    }
}
