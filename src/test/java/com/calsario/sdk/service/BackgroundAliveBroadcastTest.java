package com.calsario.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;

import com.calsario.sdk.StatisticsSdkImplV1;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The statistics SDK's keep-alive alarm as the app's start arms it (LScreenApplication enables the
 * SDK, which records the day's first background_alive and sets the alarm for the next UTC
 * midnight): each firing records one more background_alive, at most three a UTC day.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAliveBroadcastTest {

    /** Runs twice: the receiver's work posts to the SDK thread and posts again from there. */
    private static void drainSdkThread() throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ThreadManager.post(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    private static ScheduledAlarm aliveAlarm(Application app) {
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && BackgroundAliveBroadcast.ACTION_BACKGROUND_ALIVE.equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void eachFiringRecordsOneBackgroundAliveUpToThreeADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        drainSdkThread();
        String today = StatisticsSdkImplV1.getDay();
        assertEquals(today + "|1", SPUtils.get(app, "BACKGROUND_TIMES", ""));
        ScheduledAlarm alarm = aliveAlarm(app);
        assertNotNull(alarm);
        GregorianCalendar midnight = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        midnight.set(GregorianCalendar.HOUR_OF_DAY, 0);
        midnight.set(GregorianCalendar.MINUTE, 0);
        midnight.set(GregorianCalendar.SECOND, 0);
        midnight.set(GregorianCalendar.MILLISECOND, 0);
        midnight.add(GregorianCalendar.DATE, 1);
        assertTrue(Math.abs(alarm.getTriggerAtMs() - midnight.getTimeInMillis()) < 5000);

        for (String expected : new String[] {"|2", "|3", "|3"}) {
            aliveAlarm(app).operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            drainSdkThread();
            assertEquals(today + expected, SPUtils.get(app, "BACKGROUND_TIMES", ""));
            // every firing, capped or not, arms the next one
            assertNotNull(aliveAlarm(app));
        }
    }
}
