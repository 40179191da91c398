package com.ralsadex.hawk.contract;

import android.content.Context;
import android.net.Uri;

import com.ralsadex.hawk.ts.config.ProjectConfig;

public final class WallpaperSwitchResultContract {
    
    /**
     * Success is 0 and failure is 1; no other code is defined here.
     */
    public static final int APPLY_WALLPAPER_SUCCESS = 0;
    public static final int APPLY_WALLPAPER_FAIL = 1;
    
    public static String getAuthority(String prefix) {
        return prefix + AUTHORITY_SUFFIX;
    }
    
    public static Uri getContentUri(String prefix) {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append(SCHEME);
        uriBuilder.append(getAuthority(prefix));
        uriBuilder.append(WALLPAPER_SWITCH_RESULT_CONTENTS);
        return Uri.parse(uriBuilder.toString());
    }
    
    /**
     * 授权名
     */
    private static final String AUTHORITY_SUFFIX = ProjectConfig.isApkVersion() ? ".tw.sdk.provider.WallpaperSwitchResultProvider" : ".tw.sdk.provider.SDKWallpaperSwitchResultProvider";
    
    private static final String SCHEME = "content://";
    private static final String WALLPAPER_SWITCH_RESULT_CONTENTS = "/wallpaper_switch_result";
    
    /**
     * For package a.b outside an APK build, this gives
     * a.b.tw.sdk.provider.SDKWallpaperSwitchResultProvider.
     */
    public static String getAuthority(Context context) {
        if (ProjectConfig.isApkVersion()) {
            return getAuthority(ProjectConfig.getProviderAuthorityPrefix());
        }
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }
    
    public static Uri getContentUri(Context context) {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append(SCHEME);
        uriBuilder.append(getAuthority(context));
        uriBuilder.append(WALLPAPER_SWITCH_RESULT_CONTENTS);
        return Uri.parse(uriBuilder.toString());
    }
    
}
