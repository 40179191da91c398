/*
 * Builds, but does not send, a signed POST request that submits user feedback to the feedback/save
 * endpoint. getFeedbackRequest gathers device, launcher, theme-app and user values from
 * ApiCommonHelper and TWEnvHelp and hands them to buildFeedbackRequest. buildFeedbackRequest signs
 * six of those values with SignHelper and writes both the common fields and the signed fields into
 * one form body. Executing the returned Request is left to the caller.
 */
package com.ralsadex.tw.tw.api.FeedbackApi;

import android.content.Context;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.SignHelper;
import com.ralsadex.tw.tw.api.ApiCommon.ApiCommonHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

public class FeedbackApi implements NoNeedProguard {
	private static final String TAG = "FeedbackApi";

	/**
	 * Launcher and theme version values are both looked up for the calling context's own package,
	 * and des and code are passed as empty strings. Screen size comes from the TWEnvHelp screen
	 * info current at call time.
	 */
	public static Request getFeedbackRequest(Context context, String packageName, String email , String content) {
		return buildFeedbackRequest(
				packageName,
				ApiCommonHelper.getLauncherMode(context),
				ApiCommonHelper.getLauncherVersionCode(context, context.getPackageName()),
				ApiCommonHelper.getLauncherVersionName(context, context.getPackageName()),
				email,
				content,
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
				ApiCommonHelper.getExpectServerCompress());
	}


	private static Request buildFeedbackRequest(String packageName,
            String launcherModel,
            int launcherVersion,
            String launcherVersionName,
            String email,
            String content,
            String des,
            String code,
            Integer userId,
            String model,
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
		// The signed values are packageName, launcherModel, launcherVersion as decimal text,
		// launcherVersionName, email and content, in that order. The same six values are also sent
		// unaltered as named form fields beside sign.
		List<String> params = new ArrayList<String>(6);
		params.add(packageName);
		params.add(launcherModel);
		params.add(String.valueOf(launcherVersion));
		params.add(launcherVersionName);
        params.add(email);
        params.add(content);
		String sign = SignHelper.sign(params);

		FormBody.Builder builder = new FormBody.Builder();
		// Integer.toString on the boxed osVersionCode, versionCode, userId and
		// expectServerCompress unboxes them, so a null from ApiCommonHelper throws
		// NullPointerException while the request is being built.
		builder.add("os_version_code", Integer.toString(osVersionCode));
		builder.add("screen_size", screenSize);
		builder.add("model", model);
		builder.add("language", language);
		builder.add("version_code", Integer.toString(versionCode));
		builder.add("user_id", Integer.toString(userId));
		builder.add("network", network);
		builder.add("req_from", reqFrom);
		builder.add("version_name", versionName);
		builder.add("os_version", osVersion);
		builder.add("channel", channel);
		builder.add("expect_server_compress", Integer.toString(expectServerCompress));

        builder.add("packageName", packageName);
        builder.add("launcherModel", launcherModel);
        builder.add("launcherVersion", String.valueOf(launcherVersion));
        builder.add("launcherVersionName", launcherVersionName);
        builder.add("email", email);
        builder.add("content", content);
        builder.add("sign", sign);

		// The path is appended with no separator, so any slash between base and path has to come
		// from getEnvUri().
		String url = ApiCommonHelper.getEnvUri() + "feedback/save";

		Request requst = new Request.Builder()
				.url(url)
                .post(builder.build())
				.build();
		return requst;
	}
	
}
