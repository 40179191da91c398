package com.ralsadex.mie.launcher.lscreen.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.InnerLScreenFactory;
import com.ralsadex.mie.launcher.lscreen.LScreenActivate;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PluginStubTest {

    private static final PluginHost host = new PluginHost();

    @BeforeClass
    public static void startServer() throws Exception {
        host.startServer();
    }

    @AfterClass
    public static void stopServer() {
        host.stopServer();
    }

    @Test
    public void launcherLoadsThePluginFromAssetsAndTheUpdateCheckTurnsDownAnUnsignedDownload() throws Exception {
        host.prepare(ConnectivityManager.TYPE_WIFI);
        FrameLayout root = host.showScreen();
        assertEquals(2, root.getChildCount());
        PluginManager manager = PluginManager.getInstance(host.app, new ZoneConfig(ZoneConfig.Zone.OVERSEA));
        assertEquals(host.app.getPackageName(), manager.getPluginInfo().packageName);
        assertEquals(1, manager.getPluginInfo().version);
        assertSame(InnerLScreenFactory.class, manager.getFactoryClass());
        assertArrayEquals(host.packed, Files.readAllBytes(host.installed.toPath()));
        // the launcher's other call into the plugin hands over its states
        new LScreenActivate().activate(host.launcher, new ZoneConfig(ZoneConfig.Zone.OVERSEA), 1, 2);
        PluginHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LScreenManager.LScreenState == 2;
            }
        });
        assertEquals(1, LScreenManager.launcherState);
        assertEquals(2, LScreenManager.LScreenState);
        assertSame(manager.getContext(), LScreenManager.mRealContext);

        // the upgrade service's first check is due a second after the plugin loads
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // the newer plugin is downloaded and parsed for its signature, which the framework fails
        final File download = new File(AppConfigure.getStoragePath("cache"), "lscreen2.0");
        PluginHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PackageManager")) {
                    if (item.msg.endsWith(download.getPath())) {
                        return true;
                    }
                }
                return false;
            }
        });
        List<String> requests = host.server.getRequests();
        assertEquals(2, requests.size());
        // the check posts the installed plugin's package and version
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /screen1update "));
        List<String> form = Arrays.asList(requests.get(0).split("[ &]"));
        assertTrue(requests.get(0), form.contains("package_name=com.ralsadex.mie.launcher.lscreen"));
        assertTrue(requests.get(0), form.contains("plugin_version_code=1"));
        assertEquals("GET /download/" + PluginHost.NEWER_PLUGIN, requests.get(1));
        assertEquals(host.packed.length, download.length());
        // its signature fails the check: the plugin stays, and the launcher needn't restart
        assertFalse(manager.needRestart());
        assertArrayEquals(host.packed, Files.readAllBytes(host.installed.toPath()));
    }

    @Test
    public void aZoneWhosePluginCannotBeParsedStopsTheSpinner() throws Exception {
        host.prepare(ConnectivityManager.TYPE_WIFI);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // no plugin is bundled for this zone, so none can be installed or parsed
        final FrameLayout root = (FrameLayout) new LScreenWrapper(launcher,
                new ZoneConfig(ZoneConfig.Zone.CHINA)).getScreenView();
        final View progress = root.getChildAt(0);
        PluginHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(1, root.getChildCount());
    }
}
