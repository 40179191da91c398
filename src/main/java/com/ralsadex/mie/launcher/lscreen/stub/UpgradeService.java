/*
 * Schedules a repeating update check on a Handler. The first run comes one second after
 * startUpgradeCheck, then one every hour. Each run asks the zone's PluginManager to check for
 * updates only when the stored interval has passed since the last check and a network is
 * connected. The interval and the last check time live in the shared update preferences, which
 * PluginManager also writes.
 */
package com.ralsadex.mie.launcher.lscreen.stub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.mie.launcher.lscreen.ZoneConfig;
import com.ralsadex.mie.launcher.lscreen.stub.utils.Tools;

public class UpgradeService {
    /**
     * Static, so only the first instance in the process starts the loop, whatever its zone.
     */
    private static boolean mTaskRun = false;
    public static final long DETECTION_TIME = 1 * 60 * 60 * 1000;
    public static final String UPDATE_SHARED_P = "update";
    public static final String LAST_UPDATE = "lastUpdate";
    public static final String UPGRADE_INTERVAL_TIME = "upgrade_interval_time";
    public static final long DEFAULT_UPGRADE_INTERVAL_TIME = 1 * 24 * 60 * 60 * 1000;
    private ZoneConfig mZoneConfig;

    public UpgradeService(ZoneConfig zoneConfig) {
        mZoneConfig = zoneConfig;
    }

    Handler mHandler = null;

    public void startUpgradeCheck() {
        if (mTaskRun) {
            return;
        }
        mTaskRun = true;
        mHandler = new Handler();
        Runnable r = new Runnable() {

            @Override
            public void run() {
                Log.e("TAG", "new version check");
                // Reposted before any early return, so the hourly cycle continues even when this
                // run skips the check.
                mHandler.postDelayed(this, DETECTION_TIME);
                SharedPreferences sharedPreferences = AppConfigure.getAppContext()
                        .getSharedPreferences(UPDATE_SHARED_P, Context.MODE_PRIVATE);
                long upgradeIntervalTime = sharedPreferences.getLong(UPGRADE_INTERVAL_TIME,
                        DEFAULT_UPGRADE_INTERVAL_TIME);
                long lastUpdate = sharedPreferences.getLong(LAST_UPDATE, 0);
                long curTime = System.currentTimeMillis();
                // E.g. with a one-day interval and a last check 20 hours ago, this run is skipped.
                if (curTime - lastUpdate <= upgradeIntervalTime) {
                    return;
                }
                if (!Tools.isNetworkConnected(AppConfigure.getAppContext())) {
                    return;
                }
                PluginManager.getInstance(AppConfigure.getAppContext(), mZoneConfig).checkUpdate();
                sharedPreferences.edit().putLong(LAST_UPDATE, curTime).apply();
            }
        };
        mHandler.postDelayed(r, 1000);

    }
}
