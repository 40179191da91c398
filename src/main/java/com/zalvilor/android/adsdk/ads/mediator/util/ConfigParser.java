package com.zalvilor.android.adsdk.ads.mediator.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads of the ad config JSON: the config maps each ad unit id to its settings.
 */
public class ConfigParser {

    /** The object in the text, or null for empty or malformed text. */
    public static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The settings of one ad unit as text, or null when the config lacks it. */
    public static String find(JSONObject config, String unitId) {
        return getString(config, unitId);
    }

    public static String getString(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    /** The int under key, or 0 when absent. */
    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }
}
