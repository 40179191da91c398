package com.ralsadex.mibc.library.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.mibc.library.log.LogService;
import com.ralsadex.mibc.server.PushServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A locale change (manifest receiver) re-registers the push token; the Firebase app the start
 * registers has no options here, so that step fails, and the failure is reported as an SDK log (status 101) through the
 * LogService, which uploads it to the push server (a loopback replacement).
 */
@RunWith(RobolectricTestRunner.class)
public class SupportOReceiverTest {
    private final PushServer server = new PushServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("mibc.push.server", server.start());
    }

    @After
    public void tearDown() {
        System.setProperty("mibc.push.server", "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    @Test
    public void localeChange_tokenStepFails_failureUploadedByLogService() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent report = null;
        long end = System.currentTimeMillis() + 10000;
        while (report == null && System.currentTimeMillis() < end) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                Thread.sleep(20);
            } else if (LogService.class.getName().equals(started.getComponent().getClassName())) {
                report = started;
            }
        }
        assertNotNull("no failure report was handed to the LogService", report);

        ServiceController<LogService> service = Robolectric.buildService(LogService.class, report).create().startCommand(0, 1);
        JSONObject log = null;
        end = System.currentTimeMillis() + 10000;
        while (log == null && System.currentTimeMillis() < end) {
            for (String sent : server.getLogs()) {
                if (sent.contains("sdkLog")) {
                    log = new JSONObject(sent);
                }
            }
            Thread.sleep(20);
        }
        service.destroy();
        assertNotNull(log);
        assertEquals("sdklog", log.getString("type"));
        assertEquals(101, log.getInt("status"));
        // the start's placeholder Firebase app has no options, so the token step throws
        assertEquals(NullPointerException.class.toString(), log.getString("exceptionClass"));
        assertTrue(log.getString("sdkLog").contains("SupportOReceiver"));
    }

    @Test
    public void plainReportAfterErrorReport_carriesNoExceptionExtras() {
        LogService.LogReport.record(app, -1, "sdklog", 101, new IllegalStateException("failed"));
        LogService.LogReport.record(app, 7, "show", 0);
        Intent plain = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (LogService.class.getName().equals(started.getComponent().getClassName())) {
                plain = started;
            }
        }
        assertNotNull(plain);
        assertEquals("show", plain.getStringExtra("type"));
        assertFalse(plain.hasExtra("sdkLog"));
        assertFalse(plain.hasExtra("exceptionClass"));
    }

    @Test
    public void reportHandled_serviceStopsItself() throws Exception {
        Intent report = new Intent(app, LogService.class).putExtra("type", "show").putExtra("status", 0);
        ServiceController<LogService> service = Robolectric.buildService(LogService.class, report).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 5000;
        while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        service.destroy();
        assertEquals(1, shadowOf(service.get()).getStopSelfId());
    }
}
