package com.fenrovel.component.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selrorix.stat.SelrorixThemeStatistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.protocol.AppContext;
import app.protocol.WakeUpTask;
import app.protocol.Types;

/**
 * The task service module as the app looks it up: an unlock (handed on by the status module's
 * handler) wakes the task system, which runs the wake-up task through the task service.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskServiceProviderTest {
    private TaskServiceProvider tasks;

    @Before
    public void setUp() {
        SelrorixThemeStatistics.getInstance().init(RuntimeEnvironment.getApplication());
        tasks = (TaskServiceProvider) AppContext.getTaskServiceProvider();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void anUnlockWakesTheTaskSystem() throws Exception {
        assertNull(tasks.createVlieTask(Types.TaskType.OperatingStartTask));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        // The wake-up task went through the task service, which now knows its class.
        waitFor(() -> tasks.createVlieTask(Types.TaskType.OperatingStartTask) != null);
        assertTrue(tasks.createVlieTask(Types.TaskType.OperatingStartTask) instanceof WakeUpTask);
    }
}
