package com.ralsadex.hawk.ts.sdk;

import android.content.Context;

import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;
import com.ralsadex.com.launcherthemeinterface.IThemeChangeListener;
import com.ralsadex.hawk.ts.config.NoNeedProguard;

/**
 * LauncherTheme SDK public interface.
 */
public final class LauncherThemeSDK implements NoNeedProguard {

    private LauncherThemeSDK() {
    }

    /**
     * ILauncherTheme installation.
     *
     * @param context  SDK caller Context
     * @param listener theme change listener.
     * @return ILauncherTheme instance.
     */
    public static ILauncherTheme install(Context context,
                                         IThemeChangeListener listener) {
        // Each call creates a new ApkLauncherTheme; nothing is cached between calls.
        return new ApkLauncherTheme(context, listener);
    }

    /**
     * Get launcher theme sdk version code.
     *
     * @return launcher theme sdk version code.
     */
    public static int getLauncherThemeSDKVersionCode() {
        // This version code is hard-coded; keep it in step with the version name below when either
        // changes.
        return 6;
    }

    /**
     * Get launcher theme sdk version name.
     *
     * @return launcher theme sdk version name.
     */
    public static String getLauncherThemeSDKVersionName() {
        return "1.1.6";
    }
}
