/*
 * Launches other apps and system screens: a URL in the preferred browser with fallbacks, fixed app
 * packages, calendars, this app's permission settings and a music playlist URI. The browser is
 * found by scanning the package manager's preferred activities for one whose filter lists the
 * browsable category. The settings screen uses a vendor manage-permissions action when any
 * activity resolves it. Several launchers send an analytics event after starting their target.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentUtil {

	public static void openUrlByBrower(String url, Context context)
			throws Exception {
		// A null result means no preferred activity filter lists the browsable category, or the
		// lookup threw.
		String mDefaultBrowserAppPackage = getDefaultBrowserAppPackage(context);
		if (mDefaultBrowserAppPackage == null) {
			mDefaultBrowserAppPackage = DEFAULT_BROWER;
		}
		Uri uri = Uri.parse(url);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			intent.setPackage(mDefaultBrowserAppPackage);
			context.startActivity(intent);
		} catch (Exception ignore) {
			// The fixed browser package is tried next unless it was the one that just failed;
			// after that, a view intent with no package lets the system pick a handler, and an
			// exception from this last attempt reaches the caller.
			try {
				if (!mDefaultBrowserAppPackage.equals(DEFAULT_BROWER)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					intent.setPackage(DEFAULT_BROWER);
					context.startActivity(intent);
					return;
				}
			} catch (Exception e) {
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			// NEW_TASK lets the start succeed when the context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private static final String DEFAULT_BROWER = "com.android.browser";

	private static String getDefaultBrowserAppPackage(Context context) {
		try {
			ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
			ArrayList<ComponentName> activities = new ArrayList<ComponentName>();
			PackageManager packageManager = context.getPackageManager();
			// 只列出来默认打开的而已。
			packageManager.getPreferredActivities(filters, activities, null);

			if (filters != null && activities != null) {
				// The filters and activities lists are parallel, so index i of a matching filter
				// gives its activity; the scan runs from the last filter back and returns the
				// first match.
				for (int i = filters.size() - 1; i >= 0; i--) {
					Iterator<String> iterator = filters.get(i)
							.categoriesIterator();
					if (iterator != null) {
						while (iterator.hasNext()) {
							if (iterator.next().equals(
									Intent.CATEGORY_BROWSABLE)) {
								return activities.get(i).getPackageName();
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public enum IntentModule {
		App, STORE
	};

	public static void intentModuleApp(Context context, IntentModule module) {
		switch (module) {
		case App:
			InnAndroidUtil.startActivity(context, "com.ralsadex.live");
			AnalysisSDK.onCRCEvent("app", null, null, null);
			break;
		case STORE:
			try {
				// The action string names an activity class; if nothing resolves it, the exception
				// is dropped and no shop event is sent.
				context.startActivity(new Intent("com.ralsadex.ecommerce.activity.MainTabActivity"));
				AnalysisSDK.onCRCEvent("shop", null, null, null);

			} catch (ActivityNotFoundException e) {
			}
			break;
		default:
			break;
		}

	}

	
	public static void intentSystemCalendar(Context context)
	{
		// All three calendar packages are passed in turn with no check between calls, and the
		// event is logged afterwards.
		InnAndroidUtil.startActivity(context, "com.android.calendar"); 
		InnAndroidUtil.startActivity(context, "com.ralsalia.calendar");
		InnAndroidUtil.startActivity(context, "com.google.android.calendar");
		AnalysisSDK.onCRCEvent("schedule", null, null, null);
	}
	
    /**
     * The vendor action and its package-name extra are used by gotoSettings in place of the
     * standard details screen.
     */
    public static final String TCT_ACTION_MANAGE_APP = "android.intent.action.tct.MANAGE_PERMISSIONS";
    
    public static final String TCT_EXTRA_PACKAGE_NAME = "android.intent.extra.tct.PACKAGE_NAME";

	
	public static void gotoSettings(Context  activity){
		Context context = InnAndroidUtil.getRealApplicationContext(activity);
		boolean showIntent = isIntentExisting(context,
				TCT_ACTION_MANAGE_APP);
		String packName = "package:" + context.getPackageName();
		Uri data = Uri.parse(packName);
		Intent intent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				data);
		if (showIntent) {
			intent = new Intent(TCT_ACTION_MANAGE_APP);

			String pkg = context.getPackageName();
			intent.putExtra(TCT_EXTRA_PACKAGE_NAME, pkg);
		} 
		// A failed start is retried once with NEW_TASK, and a second failure propagates.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public static boolean isIntentExisting(Context context,
			String action) {
		PackageManager pManager = context.getPackageManager();

		Intent intent = new Intent(action);
		// MATCH_ALL also counts activities that do not match the default category, so any activity
		// declaring the action makes this true.
		final int flags = PackageManager.MATCH_ALL;
		List<ResolveInfo> apps = pManager.queryIntentActivities(intent, flags);
		return apps.size() > 0;
	}
	
	public static void intentMixMusic(String typeId, String contentId){
		// Without a content id the URI ends at the type id; otherwise the content id is appended
		// as another segment, so type 5 and content 9 give a path ending FeaturedPlaylist/5/9.
		String data = "";
		if (TextUtils.isEmpty(contentId))
			data = "content://com.alcatel.music5.providers.MediaContentProvider/FeaturedPlaylist/"
					+ typeId;
		else
			data = "content://com.alcatel.music5.providers.MediaContentProvider/FeaturedPlaylist/"
					+ typeId + "/" + contentId;
		// Start failures are not caught here, so LScreenManager must already hold an activity.
		LScreenManager.getInstance().getActivity().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
	}
	
	public static void intentFeturedPlayList(){
		
	}

}
