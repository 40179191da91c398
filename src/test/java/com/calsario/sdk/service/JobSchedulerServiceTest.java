package com.calsario.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;

import com.calsario.sdk.stub.StatisticsServer;
import com.calsario.sdk.tools.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The statistics SDK's upload job as the app's start schedules it (LScreenApplication enables the
 * SDK, which schedules job 0 on JobSchedulerService): when the system runs the job, the stored
 * events go to the (loopback) statistics server and the job is finished.
 */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulerServiceTest {
    private StatisticsServer server;

    @Before
    public void setUp() throws Exception {
        server = new StatisticsServer();
        System.setProperty(StatisticsServer.URL_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        System.setProperty(StatisticsServer.URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    /** JobParameters as the system hands them to onStartJob; its constructor is hidden. */
    private static JobParameters jobParameters(int jobId) throws Exception {
        Constructor<?> constructor = JobParameters.class.getConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            }
        }
        return (JobParameters) constructor.newInstance(args);
    }

    @Test
    public void theScheduledJobSendsTheStoredEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch drained = new CountDownLatch(1);
        ThreadManager.post(() -> ThreadManager.post(drained::countDown));
        assertTrue(drained.await(20, TimeUnit.SECONDS));
        JobInfo job = app.getSystemService(JobScheduler.class)
                .getPendingJob(JobSchedulerService.JOB_ID_UPLOAD_STATISTICS_DATA);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());

        JobSchedulerService service = Robolectric.setupService(JobSchedulerService.class);
        assertTrue(service.onStartJob(jobParameters(job.getId())));
        long end = System.currentTimeMillis() + 20000;
        while (!shadowOf(service).getIsJobFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        // the day's background_alive that the start recorded is in the batch
        boolean found = false;
        for (JSONObject batch : server.batches()) {
            JSONArray events = batch.getJSONArray("et");
            for (int i = 0; i < events.length(); i++) {
                found |= "background_alive".equals(events.getJSONObject(i).optString("en"));
            }
        }
        assertTrue(found);
    }
}
