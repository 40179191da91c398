package com.ralrobex.spaceplus.appmgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

import com.ralrobex.spaceplus.appmgr.appmanager.bean.InstalledPackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilsTest {

    private static PackageInfo install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.firstInstallTime = 1234L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /** The app manager's record of an installed app, and which apps count as the user's. */
    @Test
    public void installedAppRecordAndUserApps() {
        Context context = RuntimeEnvironment.getApplication();
        install("com.example.game", "Game", ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        PackageInfo system = install("com.example.system", "Settings", ApplicationInfo.FLAG_SYSTEM);
        PackageInfo updated = install("com.example.updated", "Maps", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);

        InstalledPackageInfo game = AppInfoUtils.getBaseInstalledInfo(context, "com.example.game");
        assertEquals("Game", game.mAppName);
        assertEquals("2.1", game.mVersionName);
        assertEquals(21, game.mVersionCode);
        assertEquals(1234L, game.mInstallTime);
        assertEquals(1, game.mbInstallInSD);
        assertTrue("an app on the SD card can stay there", game.mbLocationAuto);
        assertEquals("Game", AppInfoUtils.getAppName(context, "com.example.game"));

        assertNull(AppInfoUtils.getBaseInstalledInfo(context, "com.example.missing"));
        assertNull(AppInfoUtils.getAppName(context, "com.example.missing"));

        assertTrue(AppInfoUtils.isUserApp(game.mAppInfo));
        assertFalse(AppInfoUtils.isUserApp(system.applicationInfo));
        assertFalse(AppInfoUtils.isUserApp(updated.applicationInfo));
        assertTrue(AppInfoUtils.isOwnApp(context.getApplicationInfo()));
    }

    private static void moved(ShadowUsageStatsManager stats, String pkg, long time, int type) {
        stats.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(pkg).setClass(pkg + ".Main").setTimeStamp(time).setEventType(type).build());
    }

    /** The top app is the last one moved to the foreground in the past ten minutes, once usage access is granted. */
    @Test
    public void topAppIsTheLastMovedToForegroundWithUsageAccess() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowUsageStatsManager stats = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        long now = System.currentTimeMillis();
        moved(stats, "com.example.old", now - 20 * 60 * 1000L, UsageEvents.Event.MOVE_TO_FOREGROUND);
        moved(stats, "com.example.a", now - 60 * 1000L, UsageEvents.Event.MOVE_TO_FOREGROUND);
        moved(stats, "com.example.b", now - 30 * 1000L, UsageEvents.Event.MOVE_TO_FOREGROUND);
        moved(stats, "com.example.b", now - 10 * 1000L, UsageEvents.Event.MOVE_TO_BACKGROUND);

        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals("", new TopAppQuery().getTopAppPkgName(app));

        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals("com.example.b", new TopAppQuery().getTopAppPkgName(app));
    }
}
