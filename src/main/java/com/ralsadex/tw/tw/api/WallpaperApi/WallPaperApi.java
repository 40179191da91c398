/*
 * Builds signed POST form requests for a wallpaper service's home feed, topic, category and detail
 * endpoints, runs them through OkHttpUtil, and turns the JSON replies into entity objects. It also
 * downloads one image file to disk with a plain GET. Public request methods gather device, app and
 * network values from ApiCommonHelper and a size string from WallpaperSizeUtil or the screen
 * helpers. They pass these to private builders that compute the sign and fill the form. Fetching
 * overloads wrap such a request in a Call and hand it to a matching parse method, which returns
 * the entity only when its status is 0 and null otherwise.
 */
package com.ralsadex.tw.tw.api.WallpaperApi;

import android.content.Context;
import android.util.Log;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.base.ScreenSizeHelper;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.core.common.SignHelper;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Static helpers only: the class holds no state besides its log tag, so each fetching overload
 * builds a fresh request and Call every time it is called.
 */
public class WallPaperApi implements NoNeedProguard {
    private static final String TAG = "WallPaperApi";

    /**
     * Parses the given Call into a WallpaperListEntity through OkHttpUtil.parseResponse. A null
     * result, a status other than 0 or any thrown exception all yield null, so callers need only a
     * null check.
     */
    public static WallpaperListEntity getWallpaperListEntity(Context context, Call response) {
        long startApi = System.currentTimeMillis();
        try {
            WallpaperListEntity entity = OkHttpUtil.parseResponse(response, WallpaperListEntity.class);
            if (entity == null) return null;
            if (entity.status != 0) {
                return null;
            }
            return entity;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            // Runs after every return in the try as well as after the catch, so the elapsed
            // milliseconds are logged even when null is returned early.
            Log.d("time", "getWallpaperListEntity = " + (System.currentTimeMillis() - startApi));
        }
        return null;
    }

    /**
     * Applies the same null-or-status-0 filter to the category list reply. It takes no Context,
     * and no method in this class builds its Call, so the Call is supplied by the caller.
     */
    public static WallpaperClassifyEntity getWallpaperClassifyEntity(Call response) {
        long startApi = System.currentTimeMillis();
        try {
            WallpaperClassifyEntity entity = OkHttpUtil.parseResponse(response, WallpaperClassifyEntity.class);
            if (entity == null) return null;
            if (entity.status != 0) {
                return null;
            }
            return entity;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            Log.d("time", "getWallpaperListEntity = " + (System.currentTimeMillis() - startApi));
        }
        return null;
    }

    /**
     * Applies the same filter to the topic-list reply: a non-null entity with status 0 is
     * returned, and everything else becomes null, with any exception logged first.
     */
    public static WSpecialEntity getWSpecialEntity(Context context, Call response) {
        long startApi = System.currentTimeMillis();
        try {
            WSpecialEntity entity = OkHttpUtil.parseResponse(response, WSpecialEntity.class);
            if (entity == null) return null;
            if (entity.status != 0) {
                return null;
            }
            return entity;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            Log.d("time", "getWallpaperListEntity = " + (System.currentTimeMillis() - startApi));
        }
        return null;
    }

    /**
     * Filters the topic-detail reply. The entity is logged through string concatenation before the
     * null check, so a failed parse logs the text "null" and then returns null.
     */
    public static WSpecialDetailEntity getWSpecialDetailEntity(Context context, Call response) {
        long startApi = System.currentTimeMillis();
        try {
            WSpecialDetailEntity entity = OkHttpUtil.parseResponse(response, WSpecialDetailEntity.class);
            Log.w(TAG, "wallpaperSpecialDetailEntity = " + entity);
            if (entity == null) return null;
            if (entity.status != 0) {
                return null;
            }
            return entity;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            Log.d("time", "getWallpaperListEntity = " + (System.currentTimeMillis() - startApi));
        }
        return null;
    }

    /**
     * Category-detail counterpart of the parse methods above, with the same logging of the parsed
     * entity before the status check.
     */
    public static WallpaperClassifyDetailEntity getWallpaperClassifyDetailEntity(Context context, Call response) {
        long startApi = System.currentTimeMillis();
        try {
            WallpaperClassifyDetailEntity entity = OkHttpUtil.parseResponse(response, WallpaperClassifyDetailEntity.class);
            Log.w(TAG, "wallpaperClassifyDetailEntity = " + entity);
            if (entity == null) return null;
            if (entity.status != 0) {
                return null;
            }
            return entity;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            Log.d("time", "getWallpaperListEntity = " + (System.currentTimeMillis() - startApi));
        }
        return null;
    }

    /**
     * Builds the POST to wallpaper/topicList. Its form carries paging, the fixed num count and the
     * shared device and app fields.
     */
    private static Request getWallpaperTopicListRequest(int launcherVersion, String launcherModel, int offset, int limit, String colorfulString, String coorString,
                                                  int userId, String model, String language, String screenSize, String network, String reqFrom,
                                                  int version_code, String version_name, String os_version, int os_version_code, String channel, int expect_server_compress, int num) {
        // The sign covers only launcherVersion, launcherModel, num, offset and limit, in that
        // order. The remaining form fields are sent unsigned, and adding, dropping or reordering
        // entries here changes the sign value.
        List<String> signList = new ArrayList<>();
        signList.add(Integer.toString(launcherVersion));
        signList.add(launcherModel);
        signList.add(Integer.toString(num));
        signList.add(Integer.toString(offset));
        signList.add(Integer.toString(limit));
        String sign = SignHelper.sign(signList);
        // Every value must be non-null, because OkHttp's FormBody.Builder.add throws on a null
        // value. The getters feeding this builder therefore decide whether the request can be
        // built at all.
        FormBody formBody = new FormBody.Builder()
                .add("launcherVersion", Integer.toString(launcherVersion))
                .add("launcherModel", launcherModel)
                .add("num", Integer.toString(num))
                .add("offset", Integer.toString(offset))
                .add("limit", Integer.toString(limit))
                .add("sign", sign)
                .add("user_id", Integer.toString(userId))
                .add("model", model)
                .add("language", language)
                .add("screen_size", screenSize)
                .add("network", network)
                .add("req_from", reqFrom)
                .add("version_code", Integer.toString(version_code))
                .add("version_name", version_name)
                .add("os_version", os_version)
                .add("os_version_code", Integer.toString(os_version_code))
                .add("channel", channel)
                .add("expect_server_compress", Integer.toString(expect_server_compress))
                .build();
        // The path is appended directly to getEnvUri(), so the base string must already end with
        // the separator. Request.Builder.url throws IllegalArgumentException if the joined string
        // is not a valid http or https URL.
        return new Request.Builder()
                .url(ApiCommonHelper.getEnvUri() + "wallpaper/topicList")
                .post(formBody)
                .build();
    }

    /**
     * Builds the POST to wallpaper/topicDetail. The sign puts id in the third slot, where the list
     * builder puts num. Here num is neither signed nor sent, and id appears both in the sign and
     * as its own field.
     */
    private static Request getWallpaperTopicDetailRequest(int launcherVersion, String launcherModel, int offset, int limit, String colorfulString, String coorString,
                                                    int userId, String model, String language, String screenSize, String network, String reqFrom,
                                                    int version_code, String version_name, String os_version, int os_version_code, String channel,
                                                    int expect_server_compress, String id) {
        List<String> signList = new ArrayList<>();
        signList.add(Integer.toString(launcherVersion));
        signList.add(launcherModel);
        signList.add(id);
        signList.add(Integer.toString(offset));
        signList.add(Integer.toString(limit));
        String sign = SignHelper.sign(signList);
        FormBody formBody = new FormBody.Builder()
                .add("launcherVersion", Integer.toString(launcherVersion))
                .add("launcherModel", launcherModel)
                .add("offset", Integer.toString(offset))
                .add("limit", Integer.toString(limit))
                .add("sign", sign)
                .add("user_id", Integer.toString(userId))
                .add("model", model)
                .add("language", language)
                .add("screen_size", screenSize)
                .add("network", network)
                .add("req_from", reqFrom)
                .add("version_code", Integer.toString(version_code))
                .add("version_name", version_name)
                .add("os_version", os_version)
                .add("os_version_code", Integer.toString(os_version_code))
                .add("channel", channel)
                .add("expect_server_compress", Integer.toString(expect_server_compress))
                .add("id", id)
                .build();
        return new Request.Builder()
                .url(ApiCommonHelper.getEnvUri() + "wallpaper/topicDetail")
                .post(formBody)
                .build();
    }

    /**
     * Builds the POST to wallpaper/typeList with no paging. Only launcherVersion, launcherModel
     * and pictureSize are signed, and pictureSize is also sent as a separate field.
     */
    private static Request getWallpaperTypeListRequest(int launcherVersion, String launcherModel, String colorfulString, String coorString,
                                                 int userId, String model, String language, String screenSize, String network, String reqFrom,
                                                 int version_code, String version_name, String os_version, int os_version_code, String channel, int expect_server_compress, String pictureSize) {
        List<String> signList = new ArrayList<>();
        signList.add(Integer.toString(launcherVersion));
        signList.add(launcherModel);
        signList.add(pictureSize);
        String sign = SignHelper.sign(signList);
        FormBody formBody = new FormBody.Builder()
                .add("launcherVersion", Integer.toString(launcherVersion))
                .add("launcherModel", launcherModel)
                .add("sign", sign)
                .add("user_id", Integer.toString(userId))
                .add("model", model)
                .add("language", language)
                .add("screen_size", screenSize)
                .add("network", network)
                .add("req_from", reqFrom)
                .add("version_code", Integer.toString(version_code))
                .add("version_name", version_name)
                .add("os_version", os_version)
                .add("os_version_code", Integer.toString(os_version_code))
                .add("channel", channel)
                .add("expect_server_compress", Integer.toString(expect_server_compress))
                .add("pictureSize", pictureSize)
                .build();
        return new Request.Builder()
                .url(ApiCommonHelper.getEnvUri() + "wallpaper/typeList")
                .post(formBody)
                .build();
    }

    /**
     * Builds the POST to wallpaper/typeDetail. Its sign list and form fields match the
     * topic-detail builder field for field; only the endpoint path differs.
     */
    private static Request getWallpaperTypeDetailRequest(int launcherVersion, String launcherModel, int offset, int limit, String colorfulString, String coorString,
                                                   int userId, String model, String language, String screenSize, String network, String reqFrom,
                                                   int version_code, String version_name, String os_version, int os_version_code, String channel,
                                                   int expect_server_compress, String id) {
        List<String> signList = new ArrayList<>();
        signList.add(Integer.toString(launcherVersion));
        signList.add(launcherModel);
        signList.add(id);
        signList.add(Integer.toString(offset));
        signList.add(Integer.toString(limit));
        String sign = SignHelper.sign(signList);
        FormBody formBody = new FormBody.Builder()
                .add("launcherVersion", Integer.toString(launcherVersion))
                .add("launcherModel", launcherModel)
                .add("offset", Integer.toString(offset))
                .add("limit", Integer.toString(limit))
                .add("sign", sign)
                .add("user_id", Integer.toString(userId))
                .add("model", model)
                .add("language", language)
                .add("screen_size", screenSize)
                .add("network", network)
                .add("req_from", reqFrom)
                .add("version_code", Integer.toString(version_code))
                .add("version_name", version_name)
                .add("os_version", os_version)
                .add("os_version_code", Integer.toString(os_version_code))
                .add("channel", channel)
                .add("expect_server_compress", Integer.toString(expect_server_compress))
                .add("id", id)
                .build();
        return new Request.Builder()
                .url(ApiCommonHelper.getEnvUri() + "wallpaper/typeDetail")
                .post(formBody)
                .build();
    }

    /**
     * Builds the POST to wallpaper/detail for one or more ids. Unlike the other builders it sends
     * no launcher version, launcher model, offset or limit.
     */
    private static Request buildWallpaperDetailRequest(String[] id, String colorfulString, String coorString,
                                                 int userId, String model, String language, String screenSize, String network, String reqFrom,
                                                 int version_code, String version_name, String os_version, int os_version_code, String channel, int expect_server_compress) {
        List<String> signList = new ArrayList<>();
        // The sign gets one entry per id in array order, while the form carries them joined into
        // one string. For {"7","9"} the sign list is "7","9" and ids is "7,9". A null array throws
        // NullPointerException here, and an empty array gives an empty sign list and an empty ids
        // field.
        for (String item : id) {
            signList.add(item);
        }
        String ids = joinIds(id);
        String sign = SignHelper.sign(signList);
        FormBody formBody = new FormBody.Builder()
                .add("ids", ids)
                .add("sign", sign)
                .add("user_id", Integer.toString(userId))
                .add("model", model)
                .add("language", language)
                .add("screen_size", screenSize)
                .add("network", network)
                .add("req_from", reqFrom)
                .add("version_code", Integer.toString(version_code))
                .add("version_name", version_name)
                .add("os_version", os_version)
                .add("os_version_code", Integer.toString(os_version_code))
                .add("channel", channel)
                .add("expect_server_compress", Integer.toString(expect_server_compress))
                .build();
        return new Request.Builder()
                .url(ApiCommonHelper.getEnvUri() + "wallpaper/detail")
                .post(formBody)
                .build();
    }

    /**
     * Builds the POST to home/wallpaperList, the paged feed returned by getWallpaperList. The sign
     * covers launcherVersion, launcherModel, offset and limit, with no num or id.
     */
    private static Request getHomeWallpaperListRequest(
            int launcherVersion, String launcherModel, int offset, int limit, String colorfulString, String coorString,
            int userId, String model, String language, String screenSize, String network, String reqFrom,
            int version_code, String version_name, String os_version, int os_version_code, String channel, int expect_server_compress) {
        List<String> signList = new ArrayList<>();
        signList.add(Integer.toString(launcherVersion));
        signList.add(launcherModel);
        signList.add(Integer.toString(offset));
        signList.add(Integer.toString(limit));
        String sign = SignHelper.sign(signList);
        FormBody formBody = new FormBody.Builder()
                .add("launcherVersion", Integer.toString(launcherVersion))
                .add("launcherModel", launcherModel)
                .add("offset", Integer.toString(offset))
                .add("limit", Integer.toString(limit))
                .add("sign", sign)
                .add("user_id", Integer.toString(userId))
                .add("model", model)
                .add("language", language)
                .add("screen_size", screenSize)
                .add("network", network)
                .add("req_from", reqFrom)
                .add("version_code", Integer.toString(version_code))
                .add("version_name", version_name)
                .add("os_version", os_version)
                .add("os_version_code", Integer.toString(os_version_code))
                .add("channel", channel)
                .add("expect_server_compress", Integer.toString(expect_server_compress))
                .build();
        return new Request.Builder()
                .url(ApiCommonHelper.getEnvUri() + "home/wallpaperList")
                .post(formBody)
                .build();
    }

    /**
     * Fetches one page of the home feed. It builds the request, wraps it in a Call from
     * OkHttpUtil.newHttpClient() and hands the Call, not yet executed here, to the parsing
     * overload, which yields null on any failure.
     */
    public static WallpaperListEntity getWallpaperListEntity(Context context, int offset, int limit) {
        Request req = getWallpaperList(context, offset, limit);
        Call response = OkHttpUtil.newHttpClient().newCall(req);
        return getWallpaperListEntity(context, response);
    }

    /**
     * Runs the same build, wrap and parse chain for the topic list.
     */
    public static WSpecialEntity getWSpecialEntity(Context context, int offset, int limit) {
        return getWSpecialEntity(context, OkHttpUtil.newHttpClient().newCall(getWSpecialRequest(context, offset, limit)));
    }

    /**
     * Runs the topic-detail chain. The offset, limit and id values go unchanged into the signed
     * form.
     */
    public static WSpecialDetailEntity getWSpecialDetailEntity(Context context, int offset, int limit, String id) {
        return getWSpecialDetailEntity(context,
                OkHttpUtil.newHttpClient().newCall(getWSpecialDetailRequest(context, offset, limit, id)));
    }

    /**
     * Runs the category-detail chain through getWallpaperClassifyDetailRequest and, from there,
     * the private typeDetail builder.
     */
    public static WallpaperClassifyDetailEntity getWallpaperClassifyDetailEntity(Context context, int offset, int limit,
            String id) {
        return getWallpaperClassifyDetailEntity(context,
                OkHttpUtil.newHttpClient().newCall(getWallpaperClassifyDetailRequest(context, offset, limit, id)));
    }

    /**
     * Fills the topic-list builder from ApiCommonHelper. The screen_size field carries the topic
     * preview size from getWSpecialPreviewImgSize, not a screen measurement, and num is fixed by
     * getWSpecialPreviewImgNum. The context's own package name feeds both version-code lookups and
     * the version-name lookup.
     */
    public static Request getWSpecialRequest(Context context, int offset, int limit) {
        return getWallpaperTopicListRequest(ApiCommonHelper.getLauncherVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getLauncherMode(context),
                offset,
                limit,
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getWSpecialPreviewImgSize(),
                ApiCommonHelper.getNetwork(context),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getThemeVersionName(context, context.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(context),
                ApiCommonHelper.getExpectServerCompress(),
                getWSpecialPreviewImgNum());
    }

    /**
     * Formats the size as width*height with no spaces; a width of 300 and a height of 200 give
     * "300*200". No int cast is applied here, unlike the list size methods, so the getters' own
     * return types decide how the numbers print.
     */
    public static String getWSpecialPreviewImgSize() {
        return WallpaperSizeUtil.getWallpaperSpecialWidth()
                + "*" + WallpaperSizeUtil.getWallpaperSpecialHeight();
    }

    /**
     * Fixed count sent as num in the topic-list form and included in that request's sign, so
     * changing it changes both.
     */
    public static int getWSpecialPreviewImgNum() {
        return 3;
    }


    /**
     * Fills the category-list builder. The same getWallpaperClassifyImageSize string is passed
     * twice, as screen_size and as pictureSize, so the signed pictureSize and the sent screen_size
     * always agree.
     */
    public static Request getWallpaperClassifyRequest(Context context) {
        return getWallpaperTypeListRequest(ApiCommonHelper.getLauncherVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getLauncherMode(context),
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getWallpaperClassifyImageSize(),
                ApiCommonHelper.getNetwork(context),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getThemeVersionName(context, context.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(context),
                ApiCommonHelper.getExpectServerCompress(),
                getWallpaperClassifyImageSize());
    }

    /**
     * Uses the same width*height format as the topic size, taking the category dimensions from
     * WallpaperSizeUtil.
     */
    public static String getWallpaperClassifyImageSize() {
        return WallpaperSizeUtil.getWallpaperClassifyWidth()
                + "*" + WallpaperSizeUtil.getWallpaperClassifyHeight();

    }

    /**
     * Builds the category-detail request. Its screen_size comes from
     * getWallpaperListImageSize(context), the same string the home feed sends, while id, offset
     * and limit pass straight through.
     */
    public static Request getWallpaperClassifyDetailRequest(Context context, int offset, int limit, String id) {
        return getWallpaperTypeDetailRequest(ApiCommonHelper.getLauncherVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getLauncherMode(context),
                offset,
                limit,
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getWallpaperListImageSize(context),
                ApiCommonHelper.getNetwork(context),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getThemeVersionName(context, context.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(context),
                ApiCommonHelper.getExpectServerCompress(),
                id
        );
    }

    /**
     * Topic-detail counterpart of the method above, with identical inputs but the topic-detail
     * endpoint.
     */
    public static Request getWSpecialDetailRequest(Context context, int offset, int limit, String id) {
        return getWallpaperTopicDetailRequest(ApiCommonHelper.getLauncherVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getLauncherMode(context),
                offset,
                limit,
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getWallpaperListImageSize(context),
                ApiCommonHelper.getNetwork(context),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getThemeVersionName(context, context.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(context),
                ApiCommonHelper.getExpectServerCompress(),
                id
        );
    }

    /**
     * Detail requests size their images with getWallpaperDetailsImageSize(context), which is
     * derived from the screen's larger dimension rather than the list thumbnail width.
     */
    private static Request getWallpaperDetailRequest(Context context, String[] id) {
        return buildWallpaperDetailRequest(id,
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getWallpaperDetailsImageSize(context),
                ApiCommonHelper.getNetwork(context),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getThemeVersionName(context, context.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(context),
                ApiCommonHelper.getExpectServerCompress());
    }

    /**
     * Fetches details for all given ids in one request. It returns null at once when
     * NetworkConnectivityManager reports no connection, before the request is built, so that path
     * also skips the timing log. Unlike the Call-based parsers it uses OkHttpUtil.fetch, which
     * takes the Request directly.
     */
    public static WallpaperDetail getWallpaperDetailEntity(Context context, String[] id) {
        if (!NetworkConnectivityManager.isNetworkConnected(context)) {
            return null;
        }
        long startApi = System.currentTimeMillis();
        Request req = getWallpaperDetailRequest(context, id);
        try {
            WallpaperDetail entity = OkHttpUtil.fetch(req, WallpaperDetail.class);
            // A null parse result is returned as it is, so this line and the status check both
            // give callers null.
            if (entity == null) return entity;
            if (entity.status != 0) {
                return null;
            }
            return entity;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            Log.d("time", "getWallpaperDetailEntity = " + (System.currentTimeMillis() - startApi));
        }
        return null;
    }

    /**
     * Public builder for the home feed request. Its screen_size is the list image size for this
     * context, and the same ApiCommonHelper values fill the other fields as in the other request
     * builders.
     */
    public static Request getWallpaperList(Context context, int offset, int limit) {
        return getHomeWallpaperListRequest(ApiCommonHelper.getLauncherVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getLauncherMode(context),
                offset,
                limit,
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getWallpaperListImageSize(context),
                ApiCommonHelper.getNetwork(context),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getThemeVersionName(context, context.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(context),
                ApiCommonHelper.getExpectServerCompress());
    }

    /**
     * Variant without a Context. The height is derived from the float width by
     * WallpaperSizeUtil.getWallpaperHeight, and both are then truncated toward zero by the int
     * casts; for example, 540.8 and 960.9 give "540*960".
     */
    public static String getWallpaperListImageSize() {
        float width = WallpaperSizeUtil.getWallpaperWidth();
        float height = WallpaperSizeUtil.getWallpaperHeight(width);
        return (int) width + "*" + (int) height;
    }

    /**
     * 这个是向服务器请求图片用的参数
     */
    public static String getWallpaperListImageSize(Context context) {
        // Same as the variant above, except that the width comes from the context-aware
        // WallpaperSizeUtil.getWallpaperWidth(context); the height is still computed from that
        // width.
        float width = WallpaperSizeUtil.getWallpaperWidth(context);
        float height = WallpaperSizeUtil.getWallpaperHeight(width);
        return (int) width + "*" + (int) height;
    }

    /**
     * The height is the screen height from TWEnvHelp, and the width is that height times
     * WallpaperSizeUtil.getRate(), truncated. A height of 2400 and a rate of 0.5 give "1200*2400".
     */
    public static String getWallpaperDetailsImageSize() {
        return (int) (TWEnvHelp.getScreenInfo().getScreenHeight() * WallpaperSizeUtil.getRate()) + "*"
                + TWEnvHelp.getScreenInfo().getScreenHeight();
    }

    /**
     * The larger screen dimension from ScreenSizeHelper serves as the height and, scaled by the
     * rate and truncated, as the width. A max size of 2340 with rate 0.5625 gives 1316.25, so the
     * result is "1316*2340".
     */
    public static String getWallpaperDetailsImageSize(Context context) {
        float rate = WallpaperSizeUtil.getRate();
        return (int) (ScreenSizeHelper.getInstance(context).getMaxSize() * rate) + "*" + ScreenSizeHelper.getInstance(context).getMaxSize();
    }

    /**
     * Downloads urlStr with a plain GET and writes the body to file, returning true only after the
     * whole body has been copied and flushed. Call.execute blocks the calling thread, so on
     * Android this must run off the main thread. An invalid URL throws from Request.Builder.url,
     * which sits before the try, so the caller gets that exception instead of false.
     */
    public static boolean downloadWallpaper(File file, String urlStr) {
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        Request req = new Request.Builder()
                .url(urlStr)
                .build();
        Call httpRequest = OkHttpUtil.newHttpClient().newCall(req);
        try {
            Response httpResponse = httpRequest.execute();
            // A reply outside the 2xx range closes the body and returns false before the output
            // stream is opened, so in that case the target file is neither created nor truncated.
            if (!httpResponse.isSuccessful()) {
                httpResponse.body().close();
                return false;
            }
            is = httpResponse.body().byteStream();
            // Opening the FileOutputStream creates the file, or truncates an existing one, before
            // any bytes are copied.
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // Reads up to 1024 bytes at a time until read returns -1 at the end of the stream.
            // Only len bytes are written each pass, since a read can fill just part of the buffer.
            for (int len = is.read(buffer); len != -1; len = is.read(buffer)) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "download wallpaper exception", e);
        } finally {
            Utils.closeSilently(is);
            Utils.closeSilently(fileOutputStream);
        }
        return false;
    }

    // Joins the ids with commas for the "ids" form field
    private static String joinIds(String[] ids) {
        // With n ids a comma follows every element except the last, so {"a","b","c"} gives "a,b,c"
        // and a single id gives just that id. An empty array gives "", and a null element appends
        // the text "null".
        StringBuilder builder = new StringBuilder();
        int length = ids.length;
        for (int i = 0; i < length; i++) {
            builder.append(ids[i]);
            if (i < length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
