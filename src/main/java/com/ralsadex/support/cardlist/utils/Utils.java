/*
 * Decides whether the device's default language and region match an allow-list given as JSON; with
 * no list, it accepts only one built-in language and region pair.
 */
package com.ralsadex.support.cardlist.utils;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    public static boolean isAllowContry(String allowCountries) {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String region = Locale.getDefault().getCountry().toLowerCase();
        if (!TextUtils.isEmpty(allowCountries)) {
            try {
                // Expects an object whose "allow" array holds entries with "country" and
                // "language" strings; the locale values are lower-cased, so entries must be
                // lower-case to match.
                JSONArray array = new JSONObject(allowCountries).getJSONArray("allow");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String regionTemp = object.getString("country");
                        String languageTemp = object.getString("language");
                        if (region.equals(regionTemp) && language.equals(languageTemp)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error or missing key ends the search, and the method returns false.
                e.printStackTrace();
            }
        } else {
            // With a null or empty list, only language "es" with region "mx" passes.
            if ("es".equals(language) && "mx".equals(region)) {
                return true;
            }
        }
        return false;
    }
}
