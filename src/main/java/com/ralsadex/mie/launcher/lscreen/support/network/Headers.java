package com.ralsadex.mie.launcher.lscreen.support.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.framework.util.ContextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Headers every news request carries: device, app, language and the country the user chose in
 * the settings (kept in preferences; none means the server decides).
 */
public class Headers {

    private static final String PREFS = "lscreen_headers";
    private static final String KEY_COUNTRY = "country";

    private static Context sContext;
    private static String sCountry;

    private Headers() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sCountry = prefs().getString(KEY_COUNTRY, null);
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records the chosen country code; null clears the choice. */
    public static void onCountryChoosen(String countryCode) {
        sCountry = countryCode;
        if (sContext != null) {
            if (TextUtils.isEmpty(countryCode)) {
                prefs().edit().remove(KEY_COUNTRY).apply();
            } else {
                prefs().edit().putString(KEY_COUNTRY, countryCode).apply();
            }
        }
    }

    public static String getCountry() {
        return sCountry;
    }

    /** The headers to send now. */
    public static Map<String, String> get() {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("model", Build.MODEL);
        headers.put("os_version", AndroidUtil.getVersionRelease());
        headers.put("language", Locale.getDefault().toString());
        if (sContext != null) {
            headers.put("version_name", AndroidUtil.getVersionName(sContext));
            headers.put("version_code", String.valueOf(AndroidUtil.getVersionCode(sContext)));
            headers.put("network", ContextUtils.getnetworkInfoName(sContext));
        }
        if (!TextUtils.isEmpty(sCountry)) {
            headers.put("country", sCountry);
        }
        return headers;
    }
}
