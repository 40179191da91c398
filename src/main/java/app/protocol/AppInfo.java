/*
 * Reads the release type and version name from the application's manifest meta-data through
 * PackageManager, and takes the install time from AppUtils; each call queries the package manager
 * afresh instead of caching.
 */
package app.protocol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class AppInfo {

	/**
	 * 应用版本号名称
	 */
	private static final String APP_VERSION_NAME = "version_name";
	/**
	 * 应用的发布类型 <br>
	 * stage <br>
	 * release <br>
	 */
	private static final String APP_RELEASE_TYPE = "release_type";
	private Context context;

	public AppInfo(Context context) {
		this.context = context;
	}

	public enum ReleaseType {
		stage, release
	}

	/**
	 * Falls back to release when the package is not found, when meta-data is absent, or when it
	 * has no release_type key.
	 */
	public ReleaseType getReleaseType() {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = packageInfo.applicationInfo.metaData;
			String typeStr = metaData != null ? metaData.getString(AppInfo.APP_RELEASE_TYPE) : null;
			if (typeStr != null) {
				// valueOf needs an exact constant name, stage or release; any other string throws
				// IllegalArgumentException, which this method does not catch.
				return ReleaseType.valueOf(typeStr);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		return ReleaseType.release;
	}

	long getInstallTime() {
		return AppUtils.getInstallTime(context);
	}

	String getVersionName() {
		try {
			Bundle metaData = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo.metaData;
			// Null when meta-data or its version_name key is missing.
			return metaData != null ? metaData.getString(AppInfo.APP_VERSION_NAME) : null;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("Selrorix_SDK", e);
			return null;
		}
	}

}
