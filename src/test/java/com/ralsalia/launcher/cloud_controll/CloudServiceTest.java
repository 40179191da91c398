package com.ralsalia.launcher.cloud_controll;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.calsario.sdk.tools.SPUtils;
import com.ralsalia.launcher.stubserver.LauncherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud control: a value asked for comes from the local store or the built-in default, and the
 * ask starts a once-a-day fetch from the (loopback) config server that stores what it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LauncherServer server;

    @Before
    public void setUp() throws Exception {
        forgetTheStartsFetch(app);
        server = new LauncherServer().start();
        System.setProperty("launcher.cloud.url", server.url() + "api/v1/config/keys");
    }

    /** The app's start fetched once, from the build's unreachable default: wait for it, forget its time. */
    public static void forgetTheStartsFetch(Context app) throws InterruptedException {
        for (int i = 0; i < 400 && CloudService.isRunning.get(); i++) {
            Thread.sleep(25);
        }
        SPUtils.remove(app, "KEY_LAST_GET_ADCONFIG_TIME");
    }

    @After
    public void tearDown() {
        System.setProperty("launcher.cloud.url", "http://127.0.0.1:9"); // back to the build's loopback setting
        server.stop();
    }

    private void waitForFetch() throws InterruptedException {
        for (int i = 0; i < 400 && (CloudService.isRunning.get() || server.requests().isEmpty()); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(50);
    }

    @Test
    public void defaultsFirstThenFetchedValuesOnceADay() throws Exception {
        server.setCloudValue(CloudService.AD_KEY_NOTES_CARD, "false")
                .setCloudValue("tct.unasked", "x");
        CloudService.fecthRemoteData(app);
        assertEquals("true", CloudService.getAdConfig(app, CloudService.AD_KEY_NOTES_CARD));
        waitForFetch();
        assertEquals("false", CloudService.getAdConfig(app, CloudService.AD_KEY_NOTES_CARD));
        assertEquals("false", CloudService.getAdConfig(app, CloudService.KEY_AD_SCREEN_ON));
        assertFalse(SPUtils.contains(app, "tct.unasked"));

        // Within the day no second request is made.
        CloudService.getAdConfig(app, CloudService.AD_KEY_SIGN_CARD);
        Thread.sleep(100);
        assertEquals(1, server.requests().size());
    }

    @Test
    public void noNetworkNoFetch() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        CloudService.fecthRemoteData(app);
        Thread.sleep(100);
        assertTrue(server.requests().isEmpty());
        assertEquals(0L, (long) SPUtils.get(app, "KEY_LAST_GET_ADCONFIG_TIME", 0L));
    }
}
