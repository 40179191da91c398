package com.selrorix.common.lib.data.stat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selrorix.common.lib.intf.provider.IStatisticsProvider;
import com.selrorix.framework.provider.intf.IModuleProvider.ModuleName;
import com.selrorix.stat.SelrorixThemeStatistics;
import com.selrorix.stat.SelrorixThemeStatisticsEvent;
import com.selrorix.stub.ProtocolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.protocol.AccountStore;

/**
 * The statistics module as the app looks it up: a theme event is stored, then sent with the UA
 * head to the stat address the front service lists; nothing is sent before the device has a user
 * id.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsProviderTest {
    private ProtocolServer server;

    @Before
    public void setUp() throws Exception {
        server = new ProtocolServer();
        System.setProperty("selrorix.front.url", server.url("/front"));
        SelrorixThemeStatistics.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.setProperty("selrorix.front.url", "http://127.0.0.1:9");
        server.stop();
    }

    @Test
    public void aThemeEventIsStoredAndSentOnceTheDeviceHasAUser() throws Exception {
        IStatisticsProvider statistics = (IStatisticsProvider) ModuleName.statistics.getModule(IStatisticsProvider.class);
        assertTrue(statistics instanceof StatisticsProvider);
        SelrorixThemeStatistics.getInstance().recordCommonEvent(SelrorixThemeStatisticsEvent.use_theme, "Blue Sky");
        assertFalse(statistics.sendUAData());

        new AccountStore().setUidAndPassword("u7", "secret");
        long end = System.currentTimeMillis() + 15000;
        while (server.uploads().isEmpty() && System.currentTimeMillis() < end) {
            assertTrue(statistics.sendUAData());
            Thread.sleep(200);
        }
        String upload = server.uploads().get(0);
        assertTrue(upload, upload.contains("upload:analysis"));
        assertTrue(upload, upload.contains("Blue Sky"));
        assertTrue(upload, upload.contains("use_theme"));
        assertTrue(upload, upload.contains("u7"));
    }
}
