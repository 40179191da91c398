package com.ralrobex.spaceplus.junk;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ralrobex.spaceplus.junk.engine.bean.JunkGroupTitle;
import com.ralsadex.ad.remoteconfig.AdRemoteConfig;
import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsadex.clean.plugin.PluginTestAccess;
import com.ralsadex.clean.plugin.config.cloud.HttpApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Collections;

import static com.ralrobex.spaceplus.base.view.complete.CompleteFragmentTest.readableFigure;
import static com.ralsadex.cpu.cooldown.CpuCoolActivityTest.resultArgs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Junk as the app opens it: the scanners of the clean plugin find an obsolete APK on the storage,
 * the list shows its group and size, and cleaning removes it and shows the size cleaned.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkActivityTest {
    private PluginTestAccess.ConfigServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        PluginTestAccess.resetSingletons();
        mServer = new PluginTestAccess.ConfigServer();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, mServer.url());
        mApp = RuntimeEnvironment.getApplication();
        // No other processes run here, so the memory scanner has nothing to measure.
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the app's start is to set up (see the report): the clean plugin and the ad flags.
        CleanSdk.sdkInitialize(mApp, true, true, true, true, null);
        AdRemoteConfig.sdkInitialize(mApp);
        PluginTestAccess.drainTasks();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.setProperty(HttpApi.CONFIG_HOST_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
    }

    /** A 3 MB APK in Download that no installed app matches. */
    private static File oldApk() throws Exception {
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old-game.apk");
        assertTrue(apk.getParentFile().mkdirs() || apk.getParentFile().isDirectory());
        RandomAccessFile raf = new RandomAccessFile(apk, "rw");
        raf.setLength(3L << 20);
        raf.close();
        return apk;
    }

    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            PluginTestAccess.drainTasks();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    public void scansAnObsoleteApkAndCleansIt() throws Exception {
        File apk = oldApk();

        ActivityController<JunkActivity> controller = Robolectric.buildActivity(JunkActivity.class).setup();
        JunkActivity activity = controller.get();
        settle();

        // Scan result: the empty groups are gone, the APK group (flag 3) holds the file's size.
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.sticky_observable_expandable_listView)).getExpandableListAdapter();
        JunkGroupTitle apkGroup = null;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            JunkGroupTitle g = (JunkGroupTitle) adapter.getGroup(i);
            assertTrue(g.groupSizeBytes > 0);
            if (g.groupFlag == 3) {
                apkGroup = g;
            }
        }
        // The scanner counts each file it finds at its length plus 10 bytes.
        assertEquals((3L << 20) + 10, apkGroup.groupSizeBytes);
        View cleanNow = activity.findViewById(R.id.clean_now);
        assertEquals(View.VISIBLE, cleanNow.getVisibility());

        cleanNow.performClick();
        settle();

        assertFalse(apk.exists());
        Bundle args = resultArgs(activity);
        assertEquals(2, args.getInt("pageType"));
        assertFalse(args.getBoolean("isBestState"));
        assertEquals("3.0 MB of junk cleaned", readableFigure(activity));
        controller.pause().stop().destroy();
    }

    @Test
    public void theResultPageShowsWhenTheCleanEndsInTheBackground() throws Exception {
        oldApk();
        ActivityController<JunkActivity> controller = Robolectric.buildActivity(JunkActivity.class).setup();
        settle();

        controller.get().findViewById(R.id.clean_now).performClick();
        controller.pause().saveInstanceState(new Bundle()).stop();
        settle();

        assertEquals("3.0 MB of junk cleaned", readableFigure(controller.get()));
        controller.destroy();
    }
}
