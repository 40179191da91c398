package com.ralsalia.launcher.newscard.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Values of the news card that come from the cloud config.
 */
public class TaboolaConstant {

    /**
     * The allow-countries config is {"allow":[{"country":..,"language":..,"page_url":..}, ..]}.
     * Returns the page URL of the entry for the current country and language, or null when there
     * is none (no config, no matching entry, or no URL in it).
     */
    public static String getTaboolaPageUrl(String allowCountries) {
        if (TextUtils.isEmpty(allowCountries)) {
            return null;
        }
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String region = Locale.getDefault().getCountry().toLowerCase();
        try {
            JSONArray array = new JSONObject(allowCountries).getJSONArray("allow");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if (region.equals(object.optString("country")) && language.equals(object.optString("language"))) {
                    return object.optString("page_url", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
