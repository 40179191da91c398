/*
 * Throttles plugin update checks by storing the time of the last check in the "update" shared
 * preferences, reaching PluginManager through the wrapper's context and zone config.
 */
package com.ralsadex.mie.launcher.lscreen.stub;

import android.content.Context;
import android.content.SharedPreferences;

class UpdateCheckRunnable implements Runnable {
    final LScreenWrapper wrapper;

    UpdateCheckRunnable(LScreenWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = wrapper.context.getSharedPreferences("update", Context.MODE_PRIVATE);
        long lastUpdate = sharedPreferences.getLong("lastUpdate", 0);
        long currentTime = System.currentTimeMillis();
        // check for a plugin update at most once a day
        if ((currentTime - lastUpdate) > 86400000L) {
            PluginManager.getInstance(wrapper.context, wrapper.mZoneConfig).checkUpdate();
            // On first run lastUpdate defaults to 0, so the check runs; the time is saved only
            // after checkUpdate returns, so an exception leaves it unsaved.
            sharedPreferences.edit().putLong("lastUpdate", currentTime).apply();
        }
    }
}
