/*
 * Reads device and app identifiers (Android ID, app version code, SIM mobile country code) and
 * caches each in a static field so later calls skip the system query. Android ID and MCC use a
 * check, lock, recheck pattern. An empty or failed lookup is not cached, so the next call queries
 * again.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {
	private static String androidIdCache;
	private static Object androidIdLock = new Object();
	private static int versionCodeCache = 0;
	private static String mccCache = null;

	/**
	 * Returns the query result even when it is empty, but caches only non-empty values. A thread
	 * that finds the cache filled once inside the lock returns it without querying.
	 */
	public static String getAndroidId(Context context) {
		String str = androidIdCache;
		if (str == null) {
			synchronized (androidIdLock) {
				if (androidIdCache == null) {
					str = queryAndroidId(context);
					if (!TextUtils.isEmpty(str)) {
						androidIdCache = str;
					}
				} else {
					str = androidIdCache;
				}
			}
		}
		return str;

	}

	public static String getDeviceAndroidId(Context context) {
		return getAndroidId(context);
	}

	public static String queryAndroidId(Context context) {
		try {
			return Settings.System.getString(context.getContentResolver(),
					"android_id");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Zero doubles as "not cached", so a version code of 0 or a lookup failure is queried again on
	 * every call and returned as 0.
	 */
	public static int getVersionCode(Context context) {
		if (versionCodeCache != 0) {
			return versionCodeCache;
		}
		int i = 0;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			i = packageInfo.versionCode;
			versionCodeCache = i;
			return i;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Returns null for a null context and the cached MCC once one is found. If the SIM gives none,
	 * it returns an empty string rather than null.
	 */
	public static String getMcc(Context context) {
		if (context == null) {
			return null;
		}
		String str = mccCache;
		if (str == null) {
			synchronized (DeviceInfo.class) {
				if ((mccCache == null)
						&& ((str = queryMcc(context)) != null && !TextUtils
								.isEmpty(str))) {
					mccCache = str;
				} else {
					str = mccCache != null ? mccCache : "";
				}
			}
		}
		return str;
	}

	private static String queryMcc(Context context) {
		if (context == null) {
			return null;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService("phone");
		String simOperator = telephonyManager.getSimOperator();
		if ((simOperator == null) || (simOperator.length() < 3)) {

			return null;
		}

		// Example: operator "310260" has its first digit at index 0 and yields "310". A string
		// whose first digit has fewer than three characters from it onward yields null.
		int length = simOperator.length();
		int start = -1;
		// first digit of the operator code starts the three-digit MCC
		for (int k = 0; k < length; k++) {
			if (Character.isDigit(simOperator.charAt(k))) {
				start = k;
				break;
			}
		}
		if ((start != -1) && (simOperator.length() - start >= 3)) {
			return simOperator.substring(start, start + 3);
		}

		return null;
	}

}
