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

import java.io.File;

import app.protocol.AccountStore;
import app.protocol.PathUtil;

/**
 * A send made while the front service can't list a stat address keeps the stored events for a
 * later send. (Its own class: the app's process-wide state would carry the first server's
 * address list over from StatisticsProviderTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsProviderNoAddressTest {
    private ProtocolServer server;

    @Before
    public void setUp() throws Exception {
        server = new ProtocolServer();
        SelrorixThemeStatistics.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.setProperty("selrorix.front.url", "http://127.0.0.1:9");
        server.stop();
    }

    @Test
    public void eventsAreKeptWhileNoStatAddressCanBeHad() throws Exception {
        IStatisticsProvider statistics = (IStatisticsProvider) ModuleName.statistics.getModule(IStatisticsProvider.class);
        server.accounts().put("u7", "secret");
        new AccountStore().setUidAndPassword("u7", "secret");
        SelrorixThemeStatistics.getInstance().recordCommonEvent(SelrorixThemeStatisticsEvent.use_theme, "Blue Sky");
        File dir = new File(PathUtil.getLocalPath("ua/"));
        long end = System.currentTimeMillis() + 15000;
        // wait until the writer thread has stored the event
        while ((dir.list() == null || dir.list().length == 0 || dir.listFiles()[0].length() == 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // the front service can't be reached: no stat address, nothing sent
        assertTrue(statistics.sendUAData());
        assertTrue(server.uploads().isEmpty());

        System.setProperty("selrorix.front.url", server.url("/front"));
        end = System.currentTimeMillis() + 15000;
        while (server.uploads().isEmpty() && System.currentTimeMillis() < end) {
            assertTrue(statistics.sendUAData());
            Thread.sleep(200);
        }
        assertFalse(server.uploads().isEmpty());
        assertTrue(server.uploads().get(0).contains("Blue Sky"));
    }
}
