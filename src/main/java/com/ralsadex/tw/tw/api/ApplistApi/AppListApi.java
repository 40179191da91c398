/*
 * Fetches a list of strings from the icon/iconList endpoint and returns it, or returns null
 * whenever the list cannot be obtained. getAppListFromNet may stop early on a connectivity check.
 * Otherwise it asks buildIconListRequest for a signed form POST, which gathers device and app
 * values from ApiCommonHelper and hands them to createIconListRequest. OkHttpUtil then parses the
 * response into an IconListEntity. The list is returned only when status is 0 and data is present.
 * Any other outcome, including an exception thrown while building or fetching, yields null.
 */
package com.ralsadex.tw.tw.api.ApplistApi;

import android.content.Context;
import android.util.Log;

import com.ralsadex.hawk.common.ScreenInfo;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.PermissionUtils;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.core.common.SignHelper;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

public class AppListApi implements NoNeedProguard
{
    public static List<String> getAppListFromNet(final Context appContext, final Context packageContext)
    {
        // The request is skipped only when the network-state permission is held and the device
        // reports no connection. Without that permission the connectivity check is bypassed and
        // the request goes ahead.
        if (PermissionUtils.checkAccessNetworkState(appContext)
                && !NetworkConnectivityManager.isNetworkConnected(appContext))
        {
            return null;
        }

        // The signature is computed over an empty list, so it does not depend on any form field
        // value.
        final String sign = SignHelper.sign(new ArrayList<String>());

        try
        {
            // Building the request happens inside the try. A failure while gathering parameters,
            // such as unboxing a null Integer, is therefore caught below and turned into null.
            final IconListEntity iconListEntity = OkHttpUtil.fetch(buildIconListRequest(appContext, packageContext, sign), IconListEntity.class);

            if (iconListEntity == null)
                return null;

            // A nonzero status means the call was answered but not accepted, so the caller gets
            // null rather than an empty list.
            if (iconListEntity.status != 0)
                return null;

            if (iconListEntity.data == null)
                return null;

            // The returned list may itself be null if the response carried a data object without a
            // list.
            return iconListEntity.data.list;
        } catch (final Exception e)
        {
            // Errors are only logged and the method falls through to the shared null return.
            Log.w("TS", "error", e);
        }

        return null;
    }

    /**
     * The theme version code and name are looked up by packageContext's package name, while the
     * other context-dependent values come from appContext.
     */
    private static Request buildIconListRequest(Context appContext, Context packageContext, String sign) {
        return createIconListRequest(sign, "", "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getScreenSizeParam(appContext),
                ApiCommonHelper.getNetwork(appContext),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(appContext, packageContext.getPackageName()),
                ApiCommonHelper.getThemeVersionName(appContext, packageContext.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(appContext),
                ApiCommonHelper.getExpectServerCompress()
        );
    }
    /**
     * CNSign and CNId are accepted but not written into the form. The body holds only the device
     * fields and the precomputed sign.
     */
    private static Request createIconListRequest(String sign, String CNSign, String CNId,
                                                 Integer userId,
                                                 String model,
                                                 String language,
                                                 String screenSize,
                                                 String network,
                                                 String reqFrom,
                                                 Integer version_code,
                                                 String version_name,
                                                 String os_version,
                                                 Integer os_version_code,
                                                 String channel,
                                                 Integer expect_server_compress
    )
    {
        FormBody.Builder builder = new FormBody.Builder();
        // Each Integer parameter is unboxed by Integer.toString, so a null userId, version_code,
        // os_version_code or expect_server_compress throws NullPointerException here.
        builder.add("os_version_code", Integer.toString(os_version_code));
        builder.add("screen_size", screenSize);
        builder.add("model", model);
        builder.add("language", language);
        builder.add("version_code", Integer.toString(version_code));
        builder.add("user_id", Integer.toString(userId));
        builder.add("network", network);
        builder.add("req_from", reqFrom);
        builder.add("version_name", version_name);
        builder.add("os_version", os_version);
        builder.add("channel", channel);
        builder.add("expect_server_compress", Integer.toString(expect_server_compress));
        builder.add("sign", sign);

        return new Request.Builder()
                .url(ApiCommonHelper.getEnvUri() + "icon/iconList")
                .post(builder.build())
                .build();
    }
    /**
     * Formats the screen as width*height, so a 1080 by 1920 screen gives "1080*1920".
     */
    private static String getScreenSizeParam(Context context)
    {
        final ScreenInfo screenInfo = new ScreenInfo(context);
        return screenInfo.getScreenWidth() + "*" + screenInfo.getScreenHeight();
    }
}
