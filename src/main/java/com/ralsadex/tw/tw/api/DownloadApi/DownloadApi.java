/*
 * Reports finished downloads to the download/count endpoint without waiting for or reading any
 * answer. Each public report method first returns early if the device reports no connection. It
 * then submits a job to the shared pool from ThreadPoolHelp. That job gathers device and app
 * values, builds a signed form POST through buildDownloadCountRequest, and sends it with
 * OkHttpUtil.executeQuietly. Themes are reported with type 1 and their package name, and
 * wallpapers with type 2 and the literal package name "wallpaper". The screen_size field always
 * comes from getWallpaperDetailsImageSize.
 */
package com.ralsadex.tw.tw.api.DownloadApi;

import android.content.Context;

import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.core.common.SignHelper;
import com.ralsadex.tw.tw.ThreadPoolHelp;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

public class DownloadApi implements NoNeedProguard{
    private static final String TAG = "DownloadApi";
    /**
     * @description: 下载数量统计
     */
    private static Request buildDownloadCountRequest(String theme_id,
                                              int type,
                                              String packageName,
                                              String use_header_param,
                                              String sign,
                                              Integer userId,
                                              String model,
                                              String language,
                                              String screenSize,
                                              String network,
                                              String reqFrom,
                                              int version_code,
                                              String version_name,
                                              String os_version,
                                              int os_version_code,
                                              String channel,
                                              int expect_server_compress) {
        // The signature covers the id, the type and the package name, in that order. The sign
        // parameter is ignored in favour of this value.
        final List<String> firstLevelSignParams = new ArrayList<>();
        firstLevelSignParams.add(theme_id);
        firstLevelSignParams.add(Integer.toString(type));
        firstLevelSignParams.add(packageName);

        final String firstLevelSign = SignHelper.sign(firstLevelSignParams);

        FormBody body = new FormBody.Builder()
                .add("id", theme_id)
                .add("type", Integer.toString(type))
                .add("packageName",packageName)
                .add("sign", firstLevelSign)
                .add("user_id",Integer.toString(userId))
                .add("model",model)
                .add("language",language)
                .add("screen_size",screenSize)
                .add("network",network)
                .add("req_from",reqFrom)
                .add("version_code",Integer.toString(version_code))
                .add("version_name", version_name)
                .add("os_version", os_version)
                .add("os_version_code", Integer.toString(os_version_code))
                .add("channel", channel)
                .add("expect_server_compress", Integer.toString(expect_server_compress))
                .build();

        String url = ApiCommonHelper.getEnvUri() + "download/count";

        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * The connectivity check runs on the calling thread. The network request itself runs later on
     * a pool thread, and this method returns without a result.
     */
    public static void talkDownloadThemeFinish(final Context appContext, final String theme_id, final String packageName) {
        if (!NetworkConnectivityManager.isNetworkConnected(appContext))
        {
            return;
        }

        ThreadPool threadPool = ThreadPoolHelp.getInstance().getThreadPool();
        threadPool.submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                // Parameters are read when the job runs, not when it is submitted, so they reflect
                // the state at send time.
                Request request = buildDownloadCountRequest(theme_id, 1, packageName,
                        "",
                        "",
                        ApiCommonHelper.getUserId(),
                        ApiCommonHelper.getModel(),
                        ApiCommonHelper.getLanguage(),
                        getWallpaperDetailsImageSize(),
                        ApiCommonHelper.getNetwork(appContext),
                        ApiCommonHelper.getReqFrom(),
                        ApiCommonHelper.getThemeVersionCode(appContext, appContext.getPackageName()),
                        ApiCommonHelper.getThemeVersionName(appContext, appContext.getPackageName()),
                        ApiCommonHelper.getOsVersion(),
                        ApiCommonHelper.getOsVersionCode(),
                        ApiCommonHelper.getChannel(appContext),
                        ApiCommonHelper.getExpectServerCompress()
                );
                // The response is discarded and the job yields null, so the caller cannot observe
                // success or failure.
                OkHttpUtil.executeQuietly(request);
                return null;
            }
        });
    }

    /**
     * The width is derived from the screen height times WallpaperSizeUtil.getRate, truncated to
     * int. For example, a height of 2000 with a rate of 0.5625 gives "1125*2000".
     */
    public static String getWallpaperDetailsImageSize()
    {
        float rateSizeWidth = TWEnvHelp.getScreenInfo().getScreenHeight() * WallpaperSizeUtil.getRate();

        return ((int) rateSizeWidth) + "*" + TWEnvHelp.getScreenInfo().getScreenHeight();
    }


    /**
     * @description: 壁纸下载统计
     */
    public static void talkDownloadWallpaperFinish(final Context appContext, final String wallpaperId) {
        // The same gate as for themes: with no reported connection nothing is submitted and the
        // download goes unreported.
        if (!NetworkConnectivityManager.isNetworkConnected(appContext))
        {
            return;
        }

        ThreadPool threadPool = ThreadPoolHelp.getInstance().getThreadPool();
        threadPool.submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                // Type 2 marks a wallpaper. The literal "wallpaper" fills both the packageName
                // form field and its slot in the signature.
                Request request = buildDownloadCountRequest(wallpaperId, 2, "wallpaper",
                        "",
                        "",
                        ApiCommonHelper.getUserId(),
                        ApiCommonHelper.getModel(),
                        ApiCommonHelper.getLanguage(),
                        getWallpaperDetailsImageSize(),
                        ApiCommonHelper.getNetwork(appContext),
                        ApiCommonHelper.getReqFrom(),
                        ApiCommonHelper.getThemeVersionCode(appContext, appContext.getPackageName()),
                        ApiCommonHelper.getThemeVersionName(appContext, appContext.getPackageName()),
                        ApiCommonHelper.getOsVersion(),
                        ApiCommonHelper.getOsVersionCode(),
                        ApiCommonHelper.getChannel(appContext),
                        ApiCommonHelper.getExpectServerCompress()
                );
                OkHttpUtil.executeQuietly(request);
                return null;
            }
        });
    }
}
