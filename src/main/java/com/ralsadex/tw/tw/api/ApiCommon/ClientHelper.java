/*
 * Builds OkHttp clients for theme and wallpaper image downloads, creating a new client on each
 * call. The theme thumb, wallpaper thumb and wallpaper preview clients read their millisecond
 * timeout from TWEnvHelp's serenity manager at that moment. Each applies that timeout to connect,
 * write and read alike.
 */
package com.ralsadex.tw.tw.api.ApiCommon;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ClientHelper implements NoNeedProguard {
    public static OkHttpClient getThemeThumbClient() {
        long timeout = TWEnvHelp.getSerenityManager().getThemeThumbTimeout();
        return new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * No timeouts are set here, so OkHttp's defaults apply.
     */
    public static OkHttpClient getThemePreviewClient() {
        return new OkHttpClient();
    }

    public static OkHttpClient getWallpaperThumbClient() {
        long timeout = TWEnvHelp.getSerenityManager().getWallpaperThumbTimeout();
        return new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public static OkHttpClient getWallpaperPreviewClient() {
        long timeout = TWEnvHelp.getSerenityManager().getWallpaperPreviewTimeout();
        return new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }
}
