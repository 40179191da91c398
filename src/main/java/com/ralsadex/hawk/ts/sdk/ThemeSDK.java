/*
 * Gives a launcher its single entry point for theming. install builds a LauncherTheme, passing the
 * launcher context for both context arguments, together with a Handler callback. The callback
 * turns message codes 1 to 4 into the matching calls on the supplied listener.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralsadex.com.launcherthemeinterface.ILauncherTheme;
import com.ralsadex.com.launcherthemeinterface.IThemeChangeListener;
import com.ralsadex.hawk.ts.config.NoNeedProguard;

public final class ThemeSDK implements NoNeedProguard {

    private static final int MSG_THEME_DATA_SWITCH = 1;
    private static final int MSG_THEME_WALLPAPER_SWITCH = 2;
    private static final int MSG_WALLPAPER_SWITCH = 3;
    private static final int MSG_MIBC_STATISTIC = 4;

    public static ILauncherTheme install(Context launcherContext, final IThemeChangeListener listener) {
        return new LauncherTheme(launcherContext, launcherContext, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_THEME_DATA_SWITCH) {
                    listener.onThemeDataSwitch();
                } else if (msg.what == MSG_THEME_WALLPAPER_SWITCH) {
                    listener.onThemeWallpaperSwitch();
                } else if (msg.what == MSG_WALLPAPER_SWITCH) {
                    listener.onWallpaperSwitch();
                } else if (msg.what == MSG_MIBC_STATISTIC) {
                    // Only the statistics message carries a payload, which is forwarded unchanged
                    // as msg.obj.
                    listener.onMIBCStatistics(msg.obj);
                }
                // Returning true marks every message as handled, unknown codes included, and those
                // are simply ignored.
                return true;
            }
        });
    }
}
