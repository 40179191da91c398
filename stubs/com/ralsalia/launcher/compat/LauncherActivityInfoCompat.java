package com.ralsalia.launcher.compat;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.pm.LauncherActivityInfo;

public class LauncherActivityInfoCompat {
    private final LauncherActivityInfo mInfo;

    LauncherActivityInfoCompat(LauncherActivityInfo info) {
        mInfo = info;
    }

    public CharSequence getLabel() {
        return mInfo.getLabel();
    }
}
