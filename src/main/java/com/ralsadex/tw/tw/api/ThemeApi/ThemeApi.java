/*
 * Builds and runs the signed POST calls for themes: the latest theme list, one theme's details,
 * and an update check for a set of theme packages. Each public method gathers device and app
 * fields from ApiCommonHelper and TWEnvHelp and passes them through a prepare method to a build
 * method. The build method signs a few call-specific values with SignHelper and writes a form
 * body. The reply is then fetched and parsed into LatestThemeListEntity, ThemeEntity or
 * ThemeUpdateEntity. Each fetch method returns null for a null reply or a non-zero status and logs
 * its elapsed time under tag time.
 */
package com.ralsadex.tw.tw.api.ThemeApi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.OkHttpUtil;
import com.ralsadex.tw.core.common.SignHelper;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Call;

public class ThemeApi implements NoNeedProguard {
    private static final String TAG = "ThemeApi";

    /**
     * Builds the list request and wraps it in a Call from OkHttpUtil.newHttpClient(), then leaves
     * parsing and error handling to the Call overload. Any exception while building the request or
     * creating the Call propagates to the caller.
     */
    public static LatestThemeListEntity getLatestThemeList(Context context , int multiState , int patternNumber, int localState) {
    	return getLatestThemeList(context , OkHttpUtil.newHttpClient().newCall(getLatestThemeListRequest(context , multiState , patternNumber , localState)));
    }
    
    /**
     * Arguments are passed on by position, so multiState becomes the offset and patternNumber the
     * limit sent to the server. The launcher version code is read for the package from
     * TWEnvHelp.getConfigLauncherPackageName, not for the context's own package.
     */
    public static Request getLatestThemeListRequest(Context context , int multiState , int patternNumber, int localState) {
    	return prepareLatestThemeListRequest(
				context,
				ApiCommonHelper.getLauncherVersionCode(context,
						TWEnvHelp.getConfigLauncherPackageName(context)),
				ApiCommonHelper.getLauncherMode(context),
				multiState,
				patternNumber,
				localState);
    }
    

    /**
     * Accepts a Call built elsewhere, for example from getLatestThemeListRequest, so preparing the
     * request and parsing the reply can happen separately. Returns null when parsing yields
     * nothing, the status is non-zero or parsing throws. The finally block logs elapsed time on
     * every path, including the early returns.
     */
    public static LatestThemeListEntity getLatestThemeList(Context context, Call response) {
        long s_time = System.currentTimeMillis();
        try {
            LatestThemeListEntity entity =  OkHttpUtil.parseResponse(response , LatestThemeListEntity.class);
            Log.w(TAG,"entity = "+entity);
            if(entity == null || entity.status != 0) {
                return null;
            }
            return entity;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
  
            Log.d("time", "getThemeListEntity = " + (System.currentTimeMillis() - s_time));
        }
        return null;
    }
    
    /**
     * Returns null without touching the network when connectivity is reported missing or id is
     * null. The request is built before the try, so an exception while gathering parameters
     * reaches the caller rather than being logged.
     */
    public static ThemeEntity getThemeDetailsEntity(Context context, String id) {
        if(!NetworkConnectivityManager.isNetworkConnected(context)) {
            return null;
        }

        if(id == null) {
            return null;
        }

        Request req = prepareThemeDetailRequest(context, id);

        long s_time = System.currentTimeMillis();
        try {
            // fetch both sends the request and parses the reply; any exception it throws is logged
            // under TAG and the method returns null.
            ThemeEntity themeEntity = OkHttpUtil.fetch(req, ThemeEntity.class);
            if(themeEntity == null || themeEntity.status != 0) {
                return null;
            }
            return themeEntity;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
            return null;
        } finally {
            Log.d("time", "getThemeDetailsEntity = " + (System.currentTimeMillis() - s_time));
        }
        	
    }

    /**
     * Reports available updates for the given theme packages. Returns null when offline, on a
     * non-zero status or on a fetch failure. The request is built outside the try, so a null
     * packageNames array throws NullPointerException from the signing loop straight to the caller.
     */
    public static ThemeUpdateEntity getThemeUpdateEntity(Context context, String[] packageNames) {
        if(!NetworkConnectivityManager.isNetworkConnected(context)){
            return null;
        }

        // Here the launcher version code is read for the context's own package, unlike the
        // latest-list request.
        Request req = prepareThemeUpdateRequest(
        		context,
        		ApiCommonHelper.getLauncherVersionCode(context, context.getPackageName()),
				ApiCommonHelper.getLauncherMode(context), packageNames);

        long s_time = System.currentTimeMillis();
        try {
            ThemeUpdateEntity updateEntity = OkHttpUtil.fetch(req, ThemeUpdateEntity.class);
            if(updateEntity == null || updateEntity.status != 0) {
                return null;
            }
            return updateEntity;
        } catch (Exception e) {
            Log.w(TAG, "error", e);
            return null;
        }finally {
            Log.d("time", "getThemeUpdateEntity = " + (System.currentTimeMillis() - s_time));
        }
            	
    }

    /**
     * Joins the thumbnail width and height dimensions, converted to pixel offsets, with an
     * asterisk; for example, 240 and 400 give "240*400". This value fills the screen_size field of
     * the list request in place of the screen dimensions.
     */
    private static String getThumbnailSize() {
        return TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_theme_thumbnail_width) + "*" + TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_theme_thumbnail_height);
    }

    /**
     * Produces the same width*height text; for example, 1080 and 1920 give "1080*1920". The detail
     * request feeds it the full screen size.
     */
    public static String getThemeDetailsImageSize(int width, int height) {
    	return width+"*"+height;
    }
    
    private static Request prepareLatestThemeListRequest(
    		Context context,
			int launcherVersion,
			String launcherModel,
			int offset,
			int limit,
			int localState) {
        return buildLatestThemeListRequest(
				launcherVersion,
				launcherModel,
				offset,
                limit,
                "",
                "",
                ApiCommonHelper.getUserId(),
                ApiCommonHelper.getModel(),
                ApiCommonHelper.getLanguage(),
                getThumbnailSize(),
                ApiCommonHelper.getNetwork(context),
                ApiCommonHelper.getReqFrom(),
                ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()),
                ApiCommonHelper.getThemeVersionName(context, context.getPackageName()),
                ApiCommonHelper.getOsVersion(),
                ApiCommonHelper.getOsVersionCode(),
                ApiCommonHelper.getChannel(context),
                ApiCommonHelper.getExpectServerCompress() ,
				localState
				);
    }

    /**
     * The detail request reports the full screen size, formatted by getThemeDetailsImageSize, in
     * its screen_size field.
     */
    private static Request prepareThemeDetailRequest(Context context, String themeId) {
        return buildThemeDetailRequest(
        		themeId,
        		"",
        		"",
        		ApiCommonHelper.getUserId(),
				ApiCommonHelper.getModel(),
				ApiCommonHelper.getLanguage(),
				getThemeDetailsImageSize(TWEnvHelp.getScreenInfo().getScreenWidth() , TWEnvHelp.getScreenInfo().getScreenHeight()),
				ApiCommonHelper.getNetwork(context) , 
				ApiCommonHelper.getReqFrom() , 
				ApiCommonHelper.getThemeVersionCode(context, context.getPackageName()) , 
				ApiCommonHelper.getThemeVersionName(context, context.getPackageName()) , 
				ApiCommonHelper.getOsVersion() , 
				ApiCommonHelper.getOsVersionCode() , 
				ApiCommonHelper.getChannel(context),
				ApiCommonHelper.getExpectServerCompress()
				);
    }
    
    private static Request prepareThemeUpdateRequest(
    		Context context,
    		int launcherVersionCode,
    		String launcherModel,
    		String[] packageNames) {
        // The update request formats screen size with ApiCommonHelper.getScreenSize rather than
        // with the local asterisk formatters.
        return buildThemeUpdateRequest(launcherVersionCode,
        		launcherModel,
        		packageNames,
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

    private static Request buildLatestThemeListRequest(
    		int launcherVersion,
    		String launcherModel,
    		int offset, int limit,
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
    		Integer expectServerCompress,
			int localState) {
        // Signed in this order: launcherVersion, launcherModel, localState, offset, limit. In the
        // form fields below, localState is sent under the name isLatest.
        List<String> params = new ArrayList<String>(4);
        params.add(Integer.toString(launcherVersion));
        params.add(launcherModel);
		params.add(Integer.toString(localState));
        params.add(Integer.toString(offset));
        params.add(Integer.toString(limit));
        String sign = SignHelper.sign(params);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("os_version_code", Integer.toString(osVersionCode));
        builder.add("screen_size", screenSize);
        builder.add("model", itemModel);
        builder.add("language", language);
        builder.add("version_code", Integer.toString(versionCode));
        // Integer.toString unboxes userId and expectServerCompress, so a null from ApiCommonHelper
        // throws NullPointerException while the request is built.
        builder.add("user_id", Integer.toString(userId));
        builder.add("network", network);
        builder.add("req_from", reqFrom);
        builder.add("version_name", versionName);
        builder.add("os_version", osVersion);
        builder.add("channel", channel);
        builder.add("expect_server_compress", Integer.toString(expectServerCompress));
        
        builder.add("launcherModel", launcherModel);
        builder.add("launcherVersion", Integer.toString(launcherVersion));
		builder.add("isLatest", Integer.toString(localState));
        builder.add("limit", Integer.toString(limit));
        builder.add("offset", Integer.toString(offset));
		builder.add("sign", sign);

        String url = ApiCommonHelper.getEnvUri() + "latest/themeList";
       
        return new Request.Builder()
        		.url(url)
        		.post(builder.build())
        		.build();
    }
    
    private static Request buildThemeDetailRequest(String id,
            String model,
            String version,
            Integer userId,
            String itemModel,
            String language,
            String screenSize,
            String network,
            String reqFrom,
            Integer versionCode,
            String versionName,
            String osVersion,
            Integer osVersionCode,
            String channel,
            Integer expectServerCompress) {
        // Only the theme id is signed, and it is also sent as the id field beside sign.
        List<String> params = new ArrayList<String>(1);
        params.add(id);
        String sign = SignHelper.sign(params);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("os_version_code", Integer.toString(osVersionCode));
        builder.add("screen_size", screenSize);
        builder.add("model", itemModel);
        builder.add("language", language);
        builder.add("version_code", Integer.toString(versionCode));
        builder.add("user_id", Integer.toString(userId));
        builder.add("network", network);
        builder.add("req_from", reqFrom);
        builder.add("version_name", versionName);
        builder.add("os_version", osVersion);
        builder.add("channel", channel);
        builder.add("expect_server_compress", Integer.toString(expectServerCompress));
        
        builder.add("id", id);
        builder.add("sign", sign);
        
        String url = ApiCommonHelper.getEnvUri() + "theme/detail";

        return new Request.Builder()
        		.url(url)
                .post(builder.build())
        		.build();
    }

    private static Request buildThemeUpdateRequest(int launcherVersion,
    		String launcherModel,
    		String[] packageNames,
            String model,
            String version,
            Integer userId,
            String itemModel,
            String language,
            String screenSize,
            String network,
            String reqFrom,
            Integer versionCode,
            String versionName,
            String osVersion,
            Integer osVersionCode,
            String channel,
            Integer expectServerCompress) {
        // The signature covers launcherVersion, launcherModel and then each package name as a
        // separate entry, in array order. The body instead sends the names joined into one
        // updateParams string.
        List<String> params = new ArrayList<String>();
        params.add(String.valueOf(launcherVersion));
        params.add(launcherModel);
        for(String packageName : packageNames) {
            params.add(packageName);
        }
        String sign = SignHelper.sign(params);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("os_version_code", Integer.toString(osVersionCode));
        builder.add("screen_size", screenSize);
        builder.add("model", itemModel);
        builder.add("language", language);
        builder.add("version_code", Integer.toString(versionCode));
        builder.add("user_id", Integer.toString(userId));
        builder.add("network", network);
        builder.add("req_from", reqFrom);
        builder.add("version_name", versionName);
        builder.add("os_version", osVersion);
        builder.add("channel", channel);
        builder.add("expect_server_compress", Integer.toString(expectServerCompress));

        // comma-separated list, trailing comma removed
        StringBuilder packageNameBuilder = new StringBuilder();
        for (String packageName : packageNames) {
            // Each name is followed by a comma, so {"a","b"} yields "a,b," before trimming; a null
            // element becomes the text null.
            packageNameBuilder.append(packageName+",");
        }
        // An empty array leaves the builder empty, and this check skips deleteCharAt, which would
        // otherwise be called with index -1 and throw.
        if(!TextUtils.isEmpty(packageNameBuilder.toString())){
        	packageNameBuilder.deleteCharAt(packageNameBuilder.length() - 1);
        }
        
        builder.add("launcherModel", launcherModel);
        builder.add("launcherVersion", Integer.toString(launcherVersion));
        builder.add("updateParams", packageNameBuilder.toString());
        builder.add("sign", sign);

        String url = ApiCommonHelper.getEnvUri() + "theme/isUpdate";

        return new Request.Builder()
        		.url(url)
                .post(builder.build())
        		.build();
    }
}
