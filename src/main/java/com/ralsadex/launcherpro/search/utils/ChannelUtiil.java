package com.ralsadex.launcherpro.search.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the build channel from the manifest's CHANNEL meta-data.
 */
public class ChannelUtiil {
    public static final String APP_CENTER_CHANNEL = "appcenter";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return info.metaData.get("CHANNEL").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAppCenterChannel(Context context) {
        return getChannel(context).toLowerCase().contains(APP_CENTER_CHANNEL);
    }
}
