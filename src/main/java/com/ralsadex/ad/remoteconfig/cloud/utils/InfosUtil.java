/*
 * Reads device, SIM and package details from Android system services and returns each as a string
 * for the request parameters. Several readers catch lookup failures and return "" or another fixed
 * default. getMcc and getMnc each call getOperator and split the same operator string at its third
 * character.
 */
package com.ralsadex.ad.remoteconfig.cloud.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralsadex.mibc.common.library.TCommon;

import java.lang.reflect.Method;
import java.util.Locale;

public class InfosUtil {
    /**
     * Prefers the SIM's country ISO and falls back to the default locale's country when that value
     * is null or empty.
     */
    public static String getCountry(final Context context) {
        String country = null;
        final TelephonyManager teleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        country = teleManager.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    /**
     * Reads a system property through reflection on the platform SystemProperties class. Because
     * get is static, the Object passed to invoke is ignored. Any reflection failure or a null
     * result gives "".
     */
    public static String getCU() {
        try {
            final Class<?> clz = Class.forName("android.os.SystemProperties");
            final Method getter = clz.getMethod("get", new Class[]{String.class});
            final Object cu = getter.invoke(new Object(), "ro.tct.curef");
            return cu != null ? (String) cu : "";
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocalVersionName(final Context context) {
        String versionName = "";
        try {
            versionName = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The int versionCode is turned into a string, so 42 becomes "42". An unknown package leaves
     * "".
     */
    public static String getLocalVersionCode(final Context context) {
        String versionCode = "";
        try {
            int code = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            versionCode = code + "";
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isEmpty(final CharSequence str) {
        return (str == null || str.length() == 0);
    }

    /**
     * Uses the SIM operator and falls back to the network operator when the SIM value is empty.
     * Any exception, such as a null telephony service, leaves "".
     */
    public static String getOperator(final Context context) {
        String simOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperator = telephonyManager.getSimOperator();
            if (isEmpty(simOperator)) {
                simOperator = telephonyManager.getNetworkOperator();
            }
        } catch (final Exception e) {
        }
        return simOperator;
    }

    /**
     * The operator string is the MCC followed by the MNC, so its first three characters are the
     * MCC: "310260" gives "310". Strings shorter than three characters give "".
     */
    public static String getMcc(final Context context) {
        String simOperator = getOperator(context);
        if (!isEmpty(simOperator) && simOperator.length() >= 3) {
            return simOperator.substring(0, 3);
        } else {
            return "";
        }
    }

    /**
     * Everything after the third character is the MNC, and at least five characters are required:
     * "310260" gives "260", "40410" gives "10", and "3102" gives "".
     */
    public static String getMnc(final Context context) {
        String simOperator = getOperator(context);
        if (!isEmpty(simOperator) && simOperator.length() >= 5) {
            return simOperator.substring(3, simOperator.length());
        } else {
            return "";
        }
    }

    /**
     * Returns "SYSTEM" only when FLAG_SYSTEM is set on this app's ApplicationInfo. A clear flag or
     * any lookup exception gives "NOTSYSTEM".
     */
    public static String isSystem(final Context context) {
        final String pkg = context.getPackageName();
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = pm.getPackageInfo(pkg, 0).applicationInfo;
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return "SYSTEM";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "NOTSYSTEM";
    }

    /**
     * Reads ANDROID_ID from secure settings and passes it through TCommon.encodeData. Any
     * Throwable is swallowed, and "" is returned when the settings lookup itself fails.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = TCommon.encodeData(androidId);
        } catch (Throwable th) {
        }
        return androidId;
    }
}
