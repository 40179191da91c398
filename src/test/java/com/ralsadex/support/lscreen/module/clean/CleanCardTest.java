package com.ralsadex.support.lscreen.module.clean;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.boost.BoostActivity;
import com.ralrobex.spaceplus.junk.JunkActivity;
import com.ralsadex.batterysaver.BatterySaverActivity;
import com.ralsadex.clean.plugin.PluginTestAccess;
import com.ralsadex.support.lscreen.R;
import com.ralsadex.support.lscreen.module.clean.activity.PermissionRequestActivity;
import com.ralsadex.support.lscreen.module.clean.view.CircleImageView;
import com.ralsalia.launcher.LauncherHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side screen's clean card: its boost and battery tiles, and the storage permission page. */
@RunWith(RobolectricTestRunner.class)
public class CleanCardTest {

    @Test
    public void fullMemoryMarksTheBoostTileAndTilesOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        PluginTestAccess.drainTasks();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CleanCard card = new CleanCard(activity, "clean");
        View view = card.getView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        card.onShow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // three quarters used and no boost for 80 s: the tile asks for one
        assertEquals(0xFFFF5C26, ((CircleImageView) view.findViewById(R.id.iv_speed)).getBorderColor());

        view.findViewById(R.id.llyt_boost).performClick();
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), boost.getComponent().getClassName());
        view.findViewById(R.id.llyt_battery).performClick();
        Intent battery = shadowOf(app).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), battery.getComponent().getClassName());
    }

    @Test
    public void aSwipeOntoTheSideScreenRefreshesTheBoostTile() throws Exception {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4L << 30;
        memoryInfo.availMem = 1L << 30;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        PluginTestAccess.drainTasks();
        LauncherHost host = new LauncherHost();
        host.leftPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View card = host.cardView(CleanCard.class);
        assertEquals(0xFFFF5C26, ((CircleImageView) card.findViewById(R.id.iv_speed)).getBorderColor());
        host.stop();
    }

    @Test
    public void grantedStoragePermissionLeadsToTheJunkCleaner() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionRequestActivity page = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        page.findViewById(R.id.perm_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent junk = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkActivity.class.getName(), junk.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
