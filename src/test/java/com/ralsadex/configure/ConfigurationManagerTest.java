package com.ralsadex.configure;

import android.content.Context;

import com.ralsadex.configure.stubserver.AdConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The ad configuration: fetched from the ad config server (a loopback stand-in) for the app's ad
 * positions, saved, and read back as on/off switches per position.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationManagerTest {

    @Test
    public void fetchedSwitches_areSavedAndReadPerPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdConfigServer server = new AdConfigServer();
        server.put(AdServerConfig.AD_BOOST_RESULT_POS, "true");
        server.put(AdServerConfig.AD_SEARCH_MAIN_PAGE_POS, "false");
        server.put("not_asked_for", "true");
        String url = server.start();
        try {
            ConfigurationManager manager = ConfigurationManager.getInstance(context);
            assertFalse(manager.getConfigureAd(AdServerConfig.AD_BOOST_RESULT_POS)); // nothing saved yet
            manager.getAdConfigurationFromServer(url);
            long end = System.currentTimeMillis() + 10000;
            while (!manager.getConfigureAd(AdServerConfig.AD_BOOST_RESULT_POS) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(manager.getConfigureAd(AdServerConfig.AD_BOOST_RESULT_POS));
            assertFalse(manager.getConfigureAd(AdServerConfig.AD_SEARCH_MAIN_PAGE_POS));
            assertFalse(manager.getConfigureAd("not_asked_for"));
            assertEquals(AdServerConfig.getRequestKeys(), server.getRequests().get(0).get("keys"));
        } finally {
            server.stop();
        }
    }
}
