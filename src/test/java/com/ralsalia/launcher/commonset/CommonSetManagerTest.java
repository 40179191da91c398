package com.ralsalia.launcher.commonset;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.net.core.stub.ConfigServer;
import com.net.core.service.config.ServiceRemoteConfigInstance;
import com.ralsalia.launcher.commonset.module.IModule;
import com.ralsalia.launcher.commonset.module.impl.NetConfigServiceImpl;
import com.ralsalia.launcher.commonset.report.IReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's common set: its modules (search notification, recommendation, feedback) and the
 * remote configuration service.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonSetManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchNotificationFollowsTheSwitchAndModulesStayUnique() {
        CommonSetManager.init(app);
        CommonSetManager manager = CommonSetManager.getInstance();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.setSearchNotificationVisible(true);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("com.ralsalia.search.SearchActivity",
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        manager.setSearchNotificationVisible(false);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        assertNull(manager.getFolderRecommendView());
        IModule search = manager.getModule(0);
        manager.addModule(new NetConfigServiceImpl() {
            @Override
            public int getModuleID() {
                return 0;
            }
        });
        assertSame(search, manager.getModule(0));

        final List<String> events = new ArrayList<>();
        manager.setReport(new IReport() {
            @Override
            public void onEvent(String event) {
                events.add(event);
            }

            @Override
            public void onEvent(String event, HashMap<String, String> kv) {
                events.add(event);
            }
        });
        com.ralsalia.launcher.commonset.report.ReportManager.getInstance().onEvent("e", "v");
        assertEquals(1, events.size());
    }

    @Test
    public void netConfigServiceFetchesValuesAfterOneSecond() throws Exception {
        ConfigServer server = new ConfigServer();
        try {
            server.put("tct.launcher_weather_card", "false");
            System.setProperty(ServiceRemoteConfigInstance.URL_PROPERTY, server.url() + "/config");
            NetConfigServiceImpl service = new NetConfigServiceImpl();
            service.initServiceRemoteConfig(app);
            assertEquals("true", service.getValue("tct.launcher_weather_card", app));
            assertEquals(0, server.requestCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (int i = 0; i < 200 && !"false".equals(service.getValue("tct.launcher_weather_card", app)); i++) {
                Thread.sleep(25);
            }
            assertEquals("false", service.getValue("tct.launcher_weather_card", app));
            assertTrue(server.requestCount() >= 1);
        } finally {
            System.setProperty(ServiceRemoteConfigInstance.URL_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
            server.stop();
        }
    }
}
