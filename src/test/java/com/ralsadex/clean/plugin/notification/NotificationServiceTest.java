package com.ralsadex.clean.plugin.notification;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.PluginTestAccess;
import com.ralsadex.clean.plugin.R;
import com.ralsadex.clean.plugin.config.RemoteConfig;
import com.ralsadex.clean.plugin.config.cloud.HttpApi;
import com.ralsadex.clean.plugin.config.local.LocalConfig;
import com.ralsadex.clean.plugin.cupcool.CpuTemperature;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationGetter;
import com.ralsadex.clean.plugin.notification.sharedata.NotificationTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plugin's notification jobs: NotificationService (started by the JobScheduler) runs the due
 * job, its notification reaches NotificationReceiver, and NotificationDataProvider holds the data.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private Context mContext;
    private NotificationManager mNotificationManager;

    @Before
    public void setUp() throws Exception {
        PluginTestAccess.drainTasks(); // the app's start has set the plugin up: let that finish first
        PluginTestAccess.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PluginTestAccess.markAppRunning(mContext);
        RemoteConfig.sdkInitialize(mContext);
        RemoteConfig.getInstance().setDefaults(R.xml.clean_config_defaults);
        LocalConfig.setBooleanValue(mContext, "cool_enable", true);
    }

    /** A time not after now whose hour is inside the 9:00-22:00 window (noon today or yesterday). */
    private static long dueNoon() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis();
    }

    private void storeJob(String key, long time) throws Exception {
        JSONArray jobs = new JSONArray();
        jobs.put(new JSONObject().put("job_key", key).put("job_time", time));
        NotificationDataManager.saveJobs(mContext, jobs.toString());
    }

    private void runService() throws Exception {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onStartJob(null);
        PluginTestAccess.drainTasks();
    }

    @Test
    public void dueCoolJobPostsNotificationThatOpensCool() throws Exception {
        storeJob("job_cool_time", dueNoon());
        runService();

        List<Notification> posted = shadowOf(mNotificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(mContext.getString(R.string.clean_plugin_result_8002_content),
                shadowOf(notification).getContentText().toString());
        assertEquals(1, NotificationDataManager.getJobDo(mContext, "job_cool_time"));
        assertEquals(1, NotificationDataManager.getJobDo(mContext, "job_group_cool"));

        // Tapping it reaches NotificationReceiver, which tells the app which screen to open.
        final List<String> clicks = new ArrayList<>();
        PluginTestAccess.ConfigServer server = new PluginTestAccess.ConfigServer();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, server.url());
        try {
            CleanSdk.sdkInitialize(mContext, true, true, true, true, new CleanSdk.NotificationClickListener() {
                @Override
                public void onNotificationClick(String key) {
                    clicks.add(key);
                }
            });
            PluginTestAccess.drainTasks();
        } finally {
            server.stop();
            System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        }
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        mContext.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        assertEquals(".ACTION_COOL", clicks.get(0));
        assertTrue(NotificationReceiver.sFromNotification);
    }

    @Test
    public void boostSizeJobTellsTheFreeMemory() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000L << 20;
        memory.availMem = 400L << 20; // 90% used, 10% free: below the 30% free that the job waits for
        shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        LocalConfig.setBooleanValue(mContext, "boost_enable", true);
        storeJob("job_boost_size", dueNoon());
        runService();

        Notification notification = shadowOf(mNotificationManager).getAllNotifications().get(0);
        assertEquals("Free memory is 10%. Tap to boost.", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void jobIsHeldBackByGapSwitchAndDailyCap() throws Exception {
        long due = dueNoon();
        // Another notification was shown within the last two hours.
        storeJob("job_cool_time", due);
        NotificationDataManager.saveValue(mContext, "clean_plugin_job_do_time", String.valueOf(due - TimeUnit.HOURS.toMillis(1)));
        runService();
        assertEquals(0, shadowOf(mNotificationManager).getAllNotifications().size());

        // The host app switched cooling off.
        NotificationDataManager.saveValue(mContext, "clean_plugin_job_do_time", "0");
        LocalConfig.setBooleanValue(mContext, "cool_enable", false);
        storeJob("job_cool_time", due);
        runService();
        assertEquals(0, shadowOf(mNotificationManager).getAllNotifications().size());

        // The cool group already reached its daily count.
        LocalConfig.setBooleanValue(mContext, "cool_enable", true);
        NotificationDataManager.saveJobDo(mContext, "job_group_cool");
        storeJob("job_cool_time", due);
        runService();
        assertEquals(0, shadowOf(mNotificationManager).getAllNotifications().size());
    }

    @Test
    public void storedKeyOfNoKnownJobIsSkippedAndTheNextJobScheduled() throws Exception {
        JSONArray jobs = new JSONArray();
        jobs.put(new JSONObject().put("job_key", "job_other").put("job_time", 1000));
        jobs.put(new JSONObject().put("job_key", "job_cool_time").put("job_time", dueNoon()));
        NotificationDataManager.saveJobs(mContext, jobs.toString());
        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancelAll();
        NotificationService.alarmNext(mContext);
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }

    @Test
    public void quietHoursShiftToNineOClock() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        assertEquals(0, NotificationDataManager.timeUntilQuietHoursEnd(calendar.getTimeInMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, 7);
        // 7:00:00 waits until 9:00.
        assertEquals(TimeUnit.HOURS.toMillis(2),
                NotificationDataManager.timeUntilQuietHoursEnd(calendar.getTimeInMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        assertTrue(NotificationDataManager.timeUntilQuietHoursEnd(calendar.getTimeInMillis()) > 0);
        // 23:00:00 waits until 9:00 the next morning, not until midnight.
        assertEquals(TimeUnit.HOURS.toMillis(10), NotificationDataManager.timeUntilQuietHoursEnd(calendar.getTimeInMillis()));
    }

    @Test
    public void jobsKeepOneEntryPerKeyOrderedByTime() {
        JobsManager jobsManager = new JobsManager();
        JobsManager.Job late = new JobsManager.Job();
        late.mJobKey = "job_cool_time";
        late.mJobTime = 2000;
        JobsManager.Job early = new JobsManager.Job();
        early.mJobKey = "job_cool_size";
        early.mJobTime = 1000;
        jobsManager.addJob(mContext, late);
        jobsManager.addJob(mContext, early);
        JobsManager.Job replaced = new JobsManager.Job();
        replaced.mJobKey = "job_cool_time";
        replaced.mJobTime = 500;
        jobsManager.addJob(mContext, replaced);

        JobsManager.Job[] next = new JobsManager.Job[1];
        jobsManager.getJob(mContext, next);
        assertEquals("job_cool_time", next[0].mJobKey);
        assertEquals(500, next[0].mJobTime);
        String stored = NotificationDataManager.getJobs(mContext);
        assertEquals(stored.indexOf("job_cool_time"), stored.lastIndexOf("job_cool_time"));
    }

    @Test
    public void providerStoresKeyValuesAndRejectsOtherTables() {
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = Uri.parse("content://" + mContext.getPackageName() + ".NotificationDataProvider/" + NotificationTable.TABLE_NAME);
        resolver.delete(uri, null, null); // drop what the app's start stored
        ContentValues values = new ContentValues();
        values.put(NotificationTable.KEY, "speed_priority");
        values.put(NotificationTable.VALUE, "a,b");
        resolver.insert(uri, values);
        values.put(NotificationTable.VALUE, "c");
        assertEquals(1, resolver.update(uri, values, "key = ?", new String[]{"speed_priority"}));
        Cursor cursor = resolver.query(uri, null, "key = ?", new String[]{"speed_priority"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("c", cursor.getString(cursor.getColumnIndex(NotificationTable.VALUE)));
        cursor.close();
        assertNull(NotificationDataManager.getJobs(mContext));

        try {
            resolver.query(Uri.parse("content://" + mContext.getPackageName() + ".NotificationDataProvider/other"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Both cool jobs share the cool group, so the size job too stops at the group's daily count
     * (drop_temprerature_count), not at the junk group's (clean_notice_count).
     */
    @Test
    public void coolSizeJobStopsAtTheCoolGroupsDailyCount() throws Exception {
        NotificationGetter.getInstance().set_clean_notice_count(mContext, "3");
        NotificationDataManager.saveJobDo(mContext, "job_group_cool"); // the cool group's 1 for today
        mContext.getSharedPreferences(CpuTemperature.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putInt(CpuTemperature.LAST_TEMPERATURE, 60).commit(); // hot enough for the size job
        storeJob("job_cool_size", dueNoon());
        runService();
        assertEquals(0, shadowOf(mNotificationManager).getAllNotifications().size());
    }
}
