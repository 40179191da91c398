/*
 * Forwards app launch, event and tracking calls to the shared AppsFlyerLib instance. The static
 * block hands the Android ID to the library when the class loads. Launch, event and start-tracking
 * calls run only when PublishVersionManager.isGpVersion() is true, while setDebug always applies.
 */
package com.ralrobex.spaceplus.util.analytics;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.util.PhoneUtil;
import com.ralsadex.mig.commonframework.util.PublishVersionManager;

public class AppsFlyer {

	private static final String DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
	
	static {
		// Runs once when the class is first used, so SpaceApplication's context must already exist
		// by then.
		String androidId = Settings.Secure.getString(SpaceApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		AppsFlyerLib.getInstance().setAndroidIdData(androidId);
	}
	
	/**
	 * Appsflyer reports the user starts the app
	 * @param context
	 */
	public static void reportAppLaunch(Context context)
	{
		if(PublishVersionManager.isGpVersion())
		{
			// The customer user id is set before the launch is tracked, so the launch is reported
			// under that id.
			AppsFlyerLib.getInstance().setCustomerUserId(PhoneUtil.getUserID(context));
			AppsFlyerLib.getInstance().trackAppLaunch(context, DEV_KEY);
		}
	}

	/**
	 * Appsflyer reports the user did some action
	 *
	 * @param context
	 * @param actionAsName
	 */
	public static void reportClickAction(Context context, String actionAsName) {
		if (PublishVersionManager.isGpVersion()) {
			// Any Throwable from the library is swallowed, so event reporting never interrupts the
			// caller.
			try {
				AppsFlyerLib.getInstance().trackEvent(context, actionAsName, null);
			} catch (Throwable e) {
			}
		}
	}
	
	public static void startTrace(Application app)
	{
		if(PublishVersionManager.isGpVersion())
		{
			AppsFlyerLib.getInstance().startTracking(app, DEV_KEY);
		}
	}

    public static void setDebug(boolean isDebug){
        AppsFlyerLib.getInstance().setDebugLog(isDebug);
    }
}
