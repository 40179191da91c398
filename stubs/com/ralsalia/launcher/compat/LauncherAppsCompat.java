package com.ralsalia.launcher.compat;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;

/** Resolves launcher activities through the platform LauncherApps service. */
public class LauncherAppsCompat {
    private final LauncherApps mLauncherApps;

    private LauncherAppsCompat(Context context) {
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    public static LauncherAppsCompat getInstance(Context context) {
        return new LauncherAppsCompat(context.getApplicationContext());
    }

    public LauncherActivityInfoCompat resolveActivity(Intent intent, UserHandleCompat user) {
        LauncherActivityInfo info = mLauncherApps == null ? null
                : mLauncherApps.resolveActivity(intent, user.getUser());
        return info == null ? null : new LauncherActivityInfoCompat(info);
    }
}
