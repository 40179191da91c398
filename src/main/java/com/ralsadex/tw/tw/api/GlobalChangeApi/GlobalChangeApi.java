/*
 * Asks the online/isChange endpoint which modules have changed and returns the server's list of
 * module and version items. getGlobalChangeList builds the request through
 * buildGlobalChangeRequest, which collects the common device and app fields. It then fetches the
 * reply and parses it into a GlobalEntity with OkHttpUtil.fetch. Unlike the signed calls in the
 * other API classes, this request carries no sign field.
 */
package com.ralsadex.tw.tw.api.GlobalChangeApi;

import android.content.Context;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

public final class GlobalChangeApi implements NoNeedProguard {
    /**
     * Theme version code and name are read for the context's own package, and the first two
     * arguments are empty strings.
     */
    private static Request buildGlobalChangeRequest(Context context) {
        return buildGlobalChangeCheckRequest(
        		"",
        		"",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                ApiCommonHelper.getScreenSize(TWEnvHelp.getScreenInfo().getScreenWidth() , TWEnvHelp.getScreenInfo().getScreenHeight()),
                ApiCommonHelper.getNetwork(context),
                ApiCommonHelper.getReqFrom(),
        		ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getThemeVersionName(context, context.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(context),
                ApiCommonHelper.getExpectServerCompress()
                );
    }

    /**
     * Returns either null or a non-empty list. Null covers a failed fetch, a non-zero status, a
     * missing data object, and a missing or empty list. Because the request is built inside the
     * try, any exception while gathering parameters is also logged under tag TS and turned into
     * null.
     */
    public static List<GlobalEntity.DataInfo.ListItemInfo> getGlobalChangeList(Context context) {
        try {
            Request req = buildGlobalChangeRequest(context);

            GlobalEntity global = OkHttpUtil.fetch(req, GlobalEntity.class);
            if(global == null || global.status != 0 || global.data == null||global.data.list == null||global.data.list.size() == 0) {
                return null;
            }
            return global.data.list;
        } catch (Exception e) {
			Log.w("TS", "error", e);
        }
        return null;
    }
    
    
    private static Request buildGlobalChangeCheckRequest(
            String model,
            String version,
            Integer userId,
            String itemModel,
            String language,
            String screenSize,
            String network,
            String reqFrom,
            int versionCode,
            String versionName,
            String osVersion,
            int osVersionCode,
            String channel,
            Integer expectServerCompress) {
        

        FormBody.Builder params = new FormBody.Builder();

        params.add("os_version_code", Integer.toString(osVersionCode));
        params.add("screen_size", screenSize);
        // The form's model field is filled from itemModel, which buildGlobalChangeRequest takes
        // from ApiCommonHelper.getModel().
        params.add("model", itemModel);
        params.add("language", language);
        params.add("version_code", Integer.toString(versionCode));
        params.add("user_id", Integer.toString(userId));
        params.add("network", network);
        params.add("req_from", reqFrom);
        params.add("version_name", versionName);
        params.add("os_version", osVersion);
        params.add("channel", channel);
        params.add("expect_server_compress", Integer.toString(expectServerCompress));

        String url = ApiCommonHelper.getEnvUri() + "online/isChange";
       
        Request requst = new Request.Builder()
                .url(url)
                .post(params.build())
                .build();

        return requst;
    }
}
