/*
 * Gathers device, app and network attributes into request parameters for the ad SDK, in two forms:
 * a JSONObject from getJsonParams and a string map from getParams. Each form is built once into a
 * static cache, and later calls refresh some of its fields. A unique id made from a per-process
 * random UUID, the Android ID, the serial number and the advertising id is stored in SharedPrefs
 * under "unique_id". When no id is stored, one is built at once with whatever advertising id is
 * already known, and a background thread rebuilds it when the advertising id arrives. The class
 * also opens an app's market page, or a URL in the browser.
 */
package com.zalvilor.android.adsdk.ads.log;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalvilor.android.adsdk.SdkConfig;
import com.zalvilor.android.adsdk.ads.identifier.UniqueIdStore;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    public static String getBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "NIL" : Build.BRAND;
    }

    public static String getManufacturer() {
        return TextUtils.isEmpty(Build.MANUFACTURER) ? "NIL" : Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return TextUtils.isEmpty(Build.VERSION.RELEASE) ? "NIL" : Build.VERSION.RELEASE;
    }

    public static String getSerialNumber() {
        String serial = "";
        try {
            // android.os.SystemProperties is not public API, so its get(key, default) is reached
            // by reflection; when the property is missing, the default "unknown" comes back
            // unchanged.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serial = (String) (get.invoke(c, "ro.serialno", "unknown"));
        } catch (Exception e) {
            AdLog.error(e,"get serialno error");
            serial = "";
        }
        return TextUtils.isEmpty(serial) ? "NIL" : serial;
    }

    public static String getTimezone() {
        // The raw offset leaves out daylight saving, so a zone at +8 hours always gives
        // "GMT+08:00", whatever the date.
        return formatTimezone(true, true, TimeZone.getDefault().getRawOffset());
    }

    /**
     * Joins the parts with commas in a fixed order: uuid, Android ID, serial, advertising id.
     * While the advertising id is still empty, the result ends in a trailing comma, such as
     * "uuid,abc,NIL,". Each call overwrites the stored value.
     */
    private static String buildUniqueId(Context context) {
        final StringBuilder builder = new StringBuilder();
        builder.append(uuid).append(",").append(getAndroidId(context))
                .append(",").append(getSerialNumber()).append(",").append(advertisingId);
        SharedPrefs.putString(context, "unique_id", builder.toString());
        return builder.toString();
    }


    /**
     * The worker thread blocks on AdvertisingIdClient, so the returned value is whatever
     * advertisingId held before the fetch, usually still empty. Only the thread sets the new id
     * and rebuilds the stored unique id. The catch below covers only a failure to create or start
     * the thread, and in that case the id is read from UniqueIdStore instead.
     */
    private static String fetchAdvertisingId(final Context context) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adInfo =
                                AdvertisingIdClient.getAdvertisingIdInfo(context);
                        advertisingId = adInfo.getId();
                        buildUniqueId(context);
                    } catch (Exception e) {
                        AdLog.error(e,"can not find ad advertisingId");
                    }
                }
            }).start();
        } catch (final Exception e) {
            UniqueIdStore.getInstance(context).load();
            advertisingId = UniqueIdStore.getInstance(context).getId();
            AdLog.error(e,"can not find ad advertisingId");
        }
        return advertisingId;
    }

    /**
     * Cached JSON parameters, built once under the "lock" monitor and then partly rewritten on
     * each getJsonParams call.
     */
    private static JSONObject deviceJson;
    /**
     * Cached string parameters from the first getParams call; later calls copy it and never
     * rebuild it.
     */
    private static Map<String, String> paramCache;

    /**
     * deviceJson is assigned only after every put succeeds, so a JSONException leaves the cache
     * empty and the next getJsonParams call builds it again.
     */
    private static void buildJsonParams(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", getUniqueId(context));

            String androidid = getAndroidId(context);
            json.put("androidid",TextUtils.isEmpty(androidid) ? "0" : androidid);
            json.put("appkey", "YOUR_APP_KEY");

            json.put("brand", getBrand());
            json.put("model", getManufacturer() + "_" + getModel());
            json.put("osVer", getOsVersion());
            json.put("sdkType", "1");
            json.put("sdkVer", "1.2.4");

            json.put("adW", String.valueOf(0));
            json.put("adH", String.valueOf(0));
            json.put("scrnW", String.valueOf(DisplayUtils.getScreenWidth(context)));
            json.put("scrnH", String.valueOf(DisplayUtils.getScreenHeight(context)));
            json.put("density", String.valueOf(DisplayUtils.getDensity(context)));

            json.put("crack", 0);
            json.put("bundleId", context.getPackageName());
            json.put("appName", getAppName(context));
            json.put("timezone", getTimezone());
            json.put("fuseAppVer", getVersionInfo(context));

            deviceJson = json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "NIL" : Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        // A null or empty Android ID is returned as "", so the JSON step above replaces it with
        // "0", and buildUniqueId stores an empty field.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return TextUtils.isEmpty(id) ? "NIL" : id;
    }

    public static String getVersionInfo(Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName + "." + info.versionCode;
        } catch (Exception e) {
            AdLog.error(e,"get versionName error");
            versionName = "0";
        }
        return TextUtils.isEmpty(versionName) ? "NIL" : versionName;
    }

    /**
     * 应用的app名称，String类型
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // The label comes from the manifest application entry; a lookup failure logs and ends
            // as "NIL".
            appName = info.applicationInfo.loadLabel(context.getPackageManager())
                    .toString();
        } catch (Exception e) {
            AdLog.error(e,"get appName error");
            appName = "";
        }
        return TextUtils.isEmpty(appName) ? "NIL" : appName;
    }


    /**
     * Created once per process when the class loads, so every unique id rebuilt in the same
     * process shares this first part.
     */
    private static String uuid = UUID.randomUUID().toString();

    /**
     * Written by the background fetch thread; it stays empty until a fetch succeeds.
     */
    private static String advertisingId = "";

    public static String getUniqueId(final Context context) {
        // A stored value is returned as is. Otherwise an id is built and stored now, and the fetch
        // started next rebuilds it later, so the first call on a fresh install returns an id whose
        // last field is empty.
        String value = SharedPrefs.getString(context, "unique_id", "");
        if (value == null || "".equals(value)) {
            value = buildUniqueId(context);
            fetchAdvertisingId(context);
        }
        return TextUtils.isEmpty(value) ? "NIL" : value;
    }

    public static JSONObject getJsonParams(Context context) {
        // Checked once without the lock and again inside it, so concurrent first calls build the
        // static part only once.
        if (deviceJson == null || deviceJson.length() <= 0) {
            synchronized ("lock") {
                if (deviceJson == null || deviceJson.length() <= 0) {
                    buildJsonParams(context);
                }
            }
        }
        // The per-call fields are written into the shared cache under the same monitor, and a copy
        // parsed from its string is returned, so callers cannot change the cache.
        synchronized ("lock") {
        try {
            String appId = SharedPrefs.getString(context, "app_id", "NIL");
            deviceJson.put("appId", appId == null ? "NIL" : appId);

            deviceJson.put("dev", SdkConfig.DEBUG ? "1" : "0");
            deviceJson.put("netOper", NetworkUtils.getSimOperator(context));
            deviceJson.put("accPoint", String.valueOf(NetworkUtils.getNetworkType(context)));

            // Stores 1 when the orientation is portrait and 0 for any other orientation.
            deviceJson.put("landscape", context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0);
            deviceJson.put("language", context.getResources().getConfiguration().locale.getLanguage());
            return new JSONObject(deviceJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put or the copy throws JSONException, and then the shared cache
        // itself is returned.
        return deviceJson;
        }
    }

    public static Map<String, String> getParams(Context context) {
        long start = System.currentTimeMillis();
        // The whole map is cached, and uid, network, orientation and language are refreshed in a
        // copy on each call. A partial map left by a caught failure is cached too.
        if (paramCache != null && paramCache.size() > 0) {
            // Refreshing a copy keeps the cached map unchanged between calls.
            Map<String, String> fresh = new HashMap<String, String>(paramCache);
            try {
                fresh.put("uid", getUniqueId(context));
                fresh.put("netOper", NetworkUtils.getSimOperator(context));
                fresh.put("accPoint", String.valueOf(NetworkUtils.getNetworkType(context)));
                // Here "landscape" holds the raw Configuration orientation value, for example 1
                // for portrait and 2 for landscape, not the 1/0 flag used in the JSON form.
                fresh.put("landscape", String.valueOf(context.getResources().getConfiguration().orientation));
                fresh.put("language", context.getResources().getConfiguration().locale.getLanguage());
            } catch (Throwable e) {
                AdLog.error(e);
            }
            return fresh;
        }
        Map<String, String> params = new HashMap<String, String>();
        try {

            params.put("uid", getUniqueId(context));
            params.put("brand", getBrand());
            params.put("model", getManufacturer() + "_" + getModel());
            params.put("osVer", getOsVersion());
            params.put("dev", SdkConfig.DEBUG ? "1" : "0");

            params.put("sdkType", "1");
            params.put("sdkVer", "1.2.4");

            params.put("netOper", NetworkUtils.getSimOperator(context));
            params.put("accPoint", String.valueOf(NetworkUtils.getNetworkType(context)));

            params.put("scrnW", String.valueOf(DisplayUtils.getScreenWidth(context)));
            params.put("scrnH", String.valueOf(DisplayUtils.getScreenHeight(context)));
            params.put("density", String.valueOf(DisplayUtils.getDensity(context)));


            params.put("landscape", String.valueOf(context.getResources().getConfiguration().orientation));

            params.put("crack", "0");

            params.put("bundleId", TextUtils.isEmpty(context.getPackageName()) ? "NIL" : context.getPackageName());
            params.put("appName", getAppName(context));
            params.put("timezone", getTimezone());
            params.put("language", context.getResources().getConfiguration().locale.getLanguage());
            params.put("fuseAppVer", getVersionInfo(context));

            // Logs how long the first full build took in milliseconds.
            AdLog.debug("addDefaultParams spend time : " + (System.currentTimeMillis() - start));
        } catch (Throwable e) {
            AdLog.error(e);
        }
        paramCache = params;
        return params;
    }

    /**
     * Formats a raw offset in milliseconds like "GMT+08:00".
     */
    private static String formatTimezone(boolean bDispGMT, boolean bDispMinutes, int timezone) {
        int sign;
        // Integer division truncates toward zero: -19800000 ms gives -330 minutes, which becomes
        // sign '-', hour 5 and minute 30, so the result is "GMT-05:30".
        int min = timezone / 60000;
        if (min < 0) {
            min = -min;
            sign = '-';
        } else {
            sign = '+';
        }
        int hour = min / 60;
        min = min % 60;
        // Capacity 9 fits the longest result, such as "GMT+08:00".
        StringBuilder strBuilder = new StringBuilder(9);
        if (bDispGMT) {
            strBuilder.append("GMT");
        }
        strBuilder.append((char) sign);
        appendNum(strBuilder, 2, hour);
        if (bDispMinutes) {
            strBuilder.append(':');
        }
        // Minutes are always appended, so turning off the colon gives a form like "+0800".
        appendNum(strBuilder, 2, min);
        return strBuilder.toString();
    }

    /**
     * Creates a string containing a formatted integer
     * with a minimum number of digits
     *
     * @param strBuilder the string buffer to append to
     * @param nMinDigits min number of digits
     * @param nNum       the integer to be formatted
     */
    private static void appendNum(StringBuilder strBuilder, int nMinDigits, int nNum) {
        String strNum = Integer.toString(nNum);
        // Pads with leading zeros up to the minimum width, so 5 becomes "05" while 123 stays
        // "123".
        for (int i = 0; i < nMinDigits - strNum.length(); i++) {
            strBuilder.append('0');
        }
        strBuilder.append(strNum);
    }


    /**
     * navigate to a specific app in market, or open the url in the browser
     * when no market can handle it
     *
     * @param context
     * @param url
     * @param appPkg
     * @param marketPkg
     */
    public static void openStore(Context context, String url, String appPkg, String marketPkg) {
        try {
            // Without a package name nothing opens, even when a URL is given.
            if (TextUtils.isEmpty(appPkg))
                return;
            final Uri marketUri = Uri.parse("market://details?id=" + appPkg);
            final Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // The new-task flag lets the activity start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            // Checks that some activity can handle the market intent before starting it; when
            // marketPkg is set, only that store can match, and with no match the URL opens in the
            // browser instead.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                context.startActivity(intent);
                AdLog.debug("ResolveInfo list size is %1$d", list.size());
            } else {
                openBrowser(context, url);
                AdLog.debug("storeOpenUrl  list size is null");
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    /***
     * navigate to a url on the browser
     *
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = null;
            // A null URL does nothing. A failure to start the browser is logged through
            // forceError, which also turns global logging back on.
            if (url != null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            AdLog.forceError(e, "open broswer error: %1$s", url);
        }
    }
}
