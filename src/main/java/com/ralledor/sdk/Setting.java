/*
 * Holds process-wide SDK settings in static fields. sdkInitialize must run first: it keeps the
 * application context, reads the app id and token from manifest meta-data, and adds the SDK
 * version to the user agent. LogHeader later copies getAppId into every header it builds.
 */
package com.ralledor.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.ralledor.NovaType;
import com.ralledor.util.MetaUtil;

public class Setting {
	public final static String getSdkVersion() {
		return Version.BUILD;
	}
	
	private static final String APPLICATION_ID_PROPERTY = "NOVA_APP_ID";

	private static Context applicationContext;
	private static boolean sdkInitialized = false;

	private static String appId;
	private static String token;
	private static String userAgent = "NovaSDK";

	private static NovaType sdkNovaNewsType = NovaType.all;
	
	/**
	 * Only the first call has any effect, so the version is appended to userAgent once, giving
	 * "NovaSDK_1.1.0". synchronized stops two threads from both passing the guard.
	 */
	public synchronized static void sdkInitialize(Context context){
		if (sdkInitialized) return;
		
		// The application context is kept, not the caller's, because it outlives any single
		// Activity.
		applicationContext = context.getApplicationContext();

		loadDefaultFromMetaData(context);

		userAgent = userAgent+"_"+getSdkVersion();

		sdkInitialized = true;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static boolean isSdkInitialized() {
		return sdkInitialized;
	}

	private static void loadDefaultFromMetaData(Context context) {

		if (context == null) {
			return;
		}

		String appInfo = MetaUtil.getMetaData(context,APPLICATION_ID_PROPERTY);
		if(TextUtils.isEmpty(appInfo)){
			VLog.w("no app id for sdk");
			return;
		}

		// meta data has the form "appId:token"
		int dot = appInfo.indexOf(":");
		// The colon needs text on both sides. "abc:xyz" gives appId "abc" and token "xyz", while
		// ":xyz", "abc:" or a value with no colon leave both unchanged. Only the first colon
		// splits the value, so the token may contain more colons.
		if (dot > 0 && dot < appInfo.length() - 1) {
			Setting.appId = appInfo.substring(0, dot);
			Setting.token = appInfo.substring(dot + 1);
		}
	}

	public static String getUserAgent() {
		return userAgent;
	}

	/**
	 * Values set before sdkInitialize are overwritten if the meta-data holds a valid pair, so call
	 * this afterwards for it to take effect.
	 */
	public static void setAppId(String appId, String token) {
		Setting.appId = appId;
		Setting.token = token;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getToken() {
		return token;
	}

	public static void setSdkNovaNewsType(NovaType sdkNovaNewsType) {
		Setting.sdkNovaNewsType = sdkNovaNewsType;
	}

	public static NovaType getSdkNovaNewsType() {
		return sdkNovaNewsType;
	}
}
