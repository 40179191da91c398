/*
 * Three banner calls are issued against the environment base URI: banner/themeList, banner/detail
 * and banner/List. Each public getter builds a form POST whose sign field is computed by
 * SignHelper over a few leading values. The request is fetched through OkHttpUtil into a
 * BannerEntity or BannerDetailEntity. The entity is returned only when its status is 0, and a
 * nonzero status or a caught exception gives null. Every fetch is timed and the elapsed
 * milliseconds are logged in a finally block. Only the detail call checks connectivity before
 * building its request. All three build their request outside the try, so failures while gathering
 * parameters reach the caller.
 */
package com.ralsadex.tw.tw.api.BannerApi;

import android.content.Context;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.core.common.SignHelper;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

public class BannerApi implements NoNeedProguard{
    private static final String TAG = "BannerApi";

    /**
     * The request is built before the try block. Any exception from ApiCommonHelper or the screen
     * lookup therefore propagates to the caller instead of being turned into null.
     */
    public static BannerEntity getBannerEntity(final Context appContext) {

        final Request request = buildBannerThemeListRequest(
                ApiCommonHelper.getLauncherVersionCode(appContext,appContext.getPackageName()),
                ApiCommonHelper.getLauncherMode(appContext),
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getScaledImageSize(TWEnvHelp.getScreenInfo().getScreenWidth()),
                ApiCommonHelper.getNetwork(appContext),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(appContext, appContext.getPackageName()),
                ApiCommonHelper.getThemeVersionName(appContext, appContext.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(appContext),
                ApiCommonHelper.getExpectServerCompress()
        );
        // Timing starts after the request is built, so the logged duration covers only the fetch
        // and parsing.
        long start = System.currentTimeMillis();
        try {
            final BannerEntity bannerEntity = OkHttpUtil.fetch(request, BannerEntity.class);

            // A null entity and a nonzero status both map to null. Only a status of 0 returns the
            // parsed entity.
            if (bannerEntity == null)
                return null;
            else if (bannerEntity.status != 0)
                return null;
            else
                return bannerEntity;

        } catch (final Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            // The finally block runs on every return path, including the early null returns, so a
            // timing line is always logged.
            long end = System.currentTimeMillis();
            Log.d("time", "getBannerEntity = " + (end - start));
        }

        return null;
    }

    /**
     * launcherSizeId and use_header_param are accepted but do not appear in the form body or the
     * signature.
     */
    private static Request buildBannerThemeListRequest(int launcherVersion,
                                                  String launcherModel,
                                                  String launcherSizeId,
                                                  String use_header_param,
                                                  int userId,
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
        // The signature covers only launcherVersion and launcherModel, in that order. The
        // remaining form fields are sent unsigned.
        final List<String> firstLevelSignParams = new ArrayList<>();
        firstLevelSignParams.add(Integer.toString(launcherVersion));
        firstLevelSignParams.add(launcherModel);

        final String firstLevelSign = SignHelper.sign(firstLevelSignParams);

        FormBody body = new FormBody.Builder()
                .add("launcherVersion", Integer.toString(launcherVersion))
                .add("launcherModel", launcherModel)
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

        String url = ApiCommonHelper.getEnvUri() + "banner/themeList";

        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * Joins the two numbers with an asterisk, so 1080 and 1920 give "1080*1920".
     */
    public static String getBannerDetailsImageSize(int width, int height)
    {
        return width + "*" + height;
    }
    public static BannerDetailEntity getBannerDetailEntity(final Context appContext, final String banner_id) {
        // Unlike the other two banner calls, this one returns null without building a request when
        // the device reports no connection.
        if (!NetworkConnectivityManager.isNetworkConnected(appContext)) {
            return null;
        }

        // The request is built outside the try, so an exception while gathering parameters escapes
        // to the caller.
        final Request request = buildBannerDetailRequest(appContext, banner_id);
        long start = System.currentTimeMillis();
        try {
            final BannerDetailEntity bannerDetailEntity = OkHttpUtil.fetch(request, BannerDetailEntity.class);
            // The parsed entity is logged before its status is checked, so rejected responses are
            // logged too.
            Log.d("mira", "entity = " + bannerDetailEntity);
            // A null fetch result is returned as is, which is also null. A status of 0 returns the
            // entity and any other status returns null.
            if (bannerDetailEntity == null)
                return bannerDetailEntity;
            else if (bannerDetailEntity.status == 0)
                return bannerDetailEntity;
            else
                return null;

        } catch (final Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            long end = System.currentTimeMillis();
            // The log label names theme details although it times the banner detail fetch.
            Log.d("time", "getThemeDetailsEntity = " + (end - start));
        }
        return null;
    }

    private static Request buildBannerDetailRequest(Context appContext, String banner_id) {
        return createBannerDetailRequest(
                banner_id,
                ApiCommonHelper.getLauncherVersionCode(appContext,appContext.getPackageName()),
                ApiCommonHelper.getLauncherMode(appContext),
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getBannerDetailsImageSize(TWEnvHelp.getScreenInfo().getScreenWidth(),TWEnvHelp.getScreenInfo().getScreenHeight()),
                ApiCommonHelper.getNetwork(appContext),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(appContext, appContext.getPackageName()),
                ApiCommonHelper.getThemeVersionName(appContext, appContext.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(appContext),
                ApiCommonHelper.getExpectServerCompress()
        );
    }

    private static Request createBannerDetailRequest(String banner_id,
                                                  int launcherVersion,
                                                  String launcherModel,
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
                                                  Integer expect_server_compress) {
        // Three values are signed: launcherVersion, launcherModel and banner_id, in that order.
        // The list grows past its initial capacity of 1 as they are added.
        final List<String> signParams = new ArrayList<>(1);
        signParams.add(Integer.toString(launcherVersion));
        signParams.add(launcherModel);
        signParams.add(banner_id);

        // The incoming sign argument is replaced here, so whatever the caller passes (an empty
        // string from buildBannerDetailRequest) has no effect on the request.
        sign = SignHelper.sign(signParams);

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("launcherVersion", Integer.toString(launcherVersion));
        bodyBuilder.add("launcherModel", launcherModel);
        bodyBuilder.add("os_version_code", Integer.toString(os_version_code));
        bodyBuilder.add("screen_size", screenSize);
        bodyBuilder.add("model", model);
        bodyBuilder.add("language", language);
        bodyBuilder.add("version_code", Integer.toString(version_code));
        // userId and expect_server_compress are Integer and get unboxed, so a null value throws
        // NullPointerException while the body is built.
        bodyBuilder.add("user_id", Integer.toString(userId));
        bodyBuilder.add("network", network);
        bodyBuilder.add("req_from", reqFrom);
        bodyBuilder.add("version_name", version_name);
        bodyBuilder.add("os_version", os_version);
        bodyBuilder.add("channel", channel);
        bodyBuilder.add("expect_server_compress", Integer.toString(expect_server_compress));
        // The banner id is sent as the id field and is also part of the signature computed above.
        bodyBuilder.add("id", banner_id);
        bodyBuilder.add("sign", sign);

        String url = ApiCommonHelper.getEnvUri() + "banner/detail";

        return new Request.Builder().url(url).post(bodyBuilder.build()).build();
    }

    public static BannerEntity getBannerListEntity(final Context appContext) {
        // This call differs from getBannerEntity by adding ApiCommonHelper.getPictureSize, which
        // arrives here as launcherSizeId and is both sent and signed as pictureSize.
        final Request request = buildBannerListRequest(
                ApiCommonHelper.getLauncherVersionCode(appContext,appContext.getPackageName()),
                ApiCommonHelper.getLauncherMode(appContext),
                ApiCommonHelper.getPictureSize(),
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getScaledImageSize(TWEnvHelp.getScreenInfo().getScreenWidth()),
                ApiCommonHelper.getNetwork(appContext),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(appContext, appContext.getPackageName()),
                ApiCommonHelper.getThemeVersionName(appContext, appContext.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(appContext),
                ApiCommonHelper.getExpectServerCompress()
        );
        long start = System.currentTimeMillis();
        try {
            final BannerEntity bannerEntity = OkHttpUtil.fetch(request, BannerEntity.class);

            // Same outcome rules as getBannerDetailEntity: a null fetch result stays null, status
            // 0 returns the entity, and anything else gives null.
            if (bannerEntity == null)
                return bannerEntity;
            else if (bannerEntity.status == 0)
                return bannerEntity;
            else
                return null;

        } catch (final Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            long end = System.currentTimeMillis();
            // The log label is the same as the one in getBannerEntity, so the timings of the two
            // calls carry identical text.
            Log.d("time", "getBannerEntity = " + (end - start));
        }

        return null;
    }

    private static Request buildBannerListRequest(int launcherVersion,
                                                 String launcherModel,
                                                 String launcherSizeId,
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
                                                 Integer expect_server_compress) {
        // The signature covers launcherVersion, launcherModel and the picture size, in that order.
        // The sign parameter passed in is overwritten.
        final List<String> signParams = new ArrayList<>();
        signParams.add(Integer.toString(launcherVersion));
        signParams.add(launcherModel);
        signParams.add(launcherSizeId);

        sign = SignHelper.sign(signParams);

        final FormBody body = new FormBody.Builder()
                .add("launcherVersion", Integer.toString(launcherVersion))
                .add("launcherModel", launcherModel)
                .add("pictureSize", launcherSizeId)
                .add("sign",sign)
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

        String url = ApiCommonHelper.getEnvUri() + "banner/List";

        return new Request.Builder().url(url).post(body).build();
    }
    // Height is the width scaled by 25/36
    private static String getScaledImageSize(int screenWidth) {
        // A 1000 pixel wide screen gives 1000 * 0.6944444 = 694.44, truncated by the int cast, so
        // the string is "1000*694".
        return (screenWidth) + "*" + ((int) (screenWidth * 0.6944444F));
    }
}
