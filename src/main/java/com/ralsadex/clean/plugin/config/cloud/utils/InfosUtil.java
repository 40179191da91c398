/*
 * Gathers device and locale facts for a configuration request: a system property read through
 * reflection, the country and language, this app's version name, and the mobile country and
 * network codes split out of the operator string. getMcc and getMnc both call getOperator and use
 * isEmpty, then cut the same string at character 3. getCU, getOperator and getLocalVersionName
 * catch their lookup failures and keep an empty string instead of throwing. getCountry and
 * getLanguage fall back to the default locale.
 */
package com.ralsadex.clean.plugin.config.cloud.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class InfosUtil {

    // 获取CU类型
    public static String getCU() {
        String CU = "";
        // SystemProperties is not public API, so its static get(String) is found by reflection,
        // and because the method is static the receiver object passed to invoke is ignored. Any
        // failure, such as a missing class or method, is printed and "" is returned.
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            Object object = new Object();
            String classSystemProperties = "ro.tct.curef";
            Object params[] = new Object[]{classSystemProperties};
            Object result = null;
            result = method.invoke(object, params);
            if (result != null) {
                CU = (String) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CU;
    }


    // 获取当前国家码
    public static String getCountry(Context context) {
        String mcc = "";

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's ISO country code is preferred and upper-cased, so "fr" becomes "FR". If it is
        // null or empty, the default locale's country is used and upper-cased, and that can itself
        // be "" when the locale has no country.
        mcc = tm.getSimCountryIso();
        if (null != mcc && !mcc.isEmpty())
            return mcc.toUpperCase();
        else if (null == mcc || mcc.isEmpty())
            mcc = Locale.getDefault().getCountry();
        if (null != mcc)
            mcc = mcc.toUpperCase();
        return mcc;
    }

    // 获取当前语言
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the version name of this app's own package. "" is returned only when the package
     * lookup fails, because the versionName found is otherwise passed through as it is.
     */
    public static String getLocalVersionName(Context ctx) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    public static String getMcc(Context context) {
        String mcc;
        String operator = getOperator(context);
        // The MCC is the first three characters, so "12345" gives "123". An empty operator, or one
        // shorter than three characters, gives "".
        if (!isEmpty(operator) && operator.length() >= 3) {
            mcc = operator.substring(0, 3);
        } else {
            mcc = "";
        }
        return mcc;
    }

    public static String getMnc(Context context) {
        String mnc;
        String operator = getOperator(context);
        // The MNC is everything after the first three characters, so "12345" gives "45" and
        // "123456" gives "456". Operators shorter than five characters give "", even though getMcc
        // already accepts three.
        if (!isEmpty(operator) && operator.length() >= 5) {
            mnc = operator.substring(3, operator.length());
        } else {
            mnc = "";
        }
        return mnc;
    }

    public static String getOperator(Context context) {
        String operator = "";
        try {
            // The SIM operator is tried first, then the registered network's operator if that is
            // empty. An exception leaves the last value assigned, which is "" when the failure
            // comes before getSimOperator returns.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephonyManager.getSimOperator();
            if (isEmpty(operator)) {
                operator = telephonyManager.getNetworkOperator();
            }
        } catch (Exception e) {
            //ignore
        }
        return operator;
    }

    public static boolean isEmpty(CharSequence string) {
        // null and zero-length both count as empty.
        return string == null || string.length() == 0;
    }
}
