package com.ralsadex.mie.launcher.lscreen.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.ralsadex.mie.launcher.lscreen.SideScreenHost;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.server.UpdateServer;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginConstant;
import com.ralsadex.mie.launcher.lscreen.stub.utils.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host launcher's part for the plugin stub tests: the update server on loopback (serving the
 * test's data and, as the newer plugin, the packed plugin's bytes), the property that points the
 * stub at it, the network, and the side screen built as a launcher builds it.
 *
 * One piece can't run here: the stub parses the plugin with GET_SIGNATURES, and Robolectric
 * can't collect an APK's certificates (android.util.jar.StrictJarFile reflects into
 * java.io.FileDescriptor, which the JVM's modules refuse; and the packed plugin is unsigned, which
 * Android refuses there as well). So the package manager is told the installed plugin's package
 * info as it parses without certificates: an unsigned plugin, which the stub's signature check
 * turns down. Every other parse (the downloaded plugin's) goes to the framework.
 */
public class PluginHost {

    public static final String PROPERTY = "lscreen.update.url";
    public static final String NEWER_PLUGIN = "LScreen-2.apk";

    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public UpdateServer server;
    public Application app;
    public File installed;
    public byte[] packed;
    public Activity launcher;

    /** Before the app starts (the stub reads the address once). */
    public PluginHost startServer() throws Exception {
        server = new UpdateServer(SideScreenHost.resource("/lscreen/plugin-updates.json"), files);
        server.start();
        System.setProperty(PROPERTY, server.getUpdateUrl());
        return this;
    }

    public void stopServer() {
        server.stop();
        System.setProperty(PROPERTY, "http://127.0.0.1:9");
    }

    public PluginHost prepare(int networkType) throws Exception {
        app = RuntimeEnvironment.getApplication();
        File copy = new File(app.getCacheDir(), "packed.apk");
        FileUtil.copyAssets(app, "LScreen.apk", copy.getPath());
        packed = Files.readAllBytes(copy.toPath());
        files.put(NEWER_PLUGIN, packed);
        PackageInfo unsigned = app.getPackageManager().getPackageArchiveInfo(copy.getPath(),
                PackageManager.GET_ACTIVITIES);
        installed = new File(PluginConstant.getInstallDir(app), "LScreen.apk");
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(installed.getPath(), unsigned);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0,
                        true, NetworkInfo.State.CONNECTED));
        return this;
    }

    /** The side screen as a launcher shows it: the wrapper's view, once the plugin's is in it. */
    public FrameLayout showScreen() throws Exception {
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout root = (FrameLayout) new LScreenWrapper(launcher,
                new ZoneConfig(ZoneConfig.Zone.OVERSEA)).getScreenView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.getChildCount() == 2;
            }
        });
        return root;
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }
}
