package com.zalvilor.android.adsdk.ads.mediator.util;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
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

    /** The counts of a bracketed list such as "[2,3]"; an empty list gives none. */
    public static int[] parseTypeCodes(String codes) {
        String inner = codes.trim().replaceAll("^\\[|\\]$", "").trim();
        if (inner.isEmpty()) {
            return new int[0];
        }
        String[] parts = inner.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /** The int under key, or 0 when absent. */
    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    /**
     * The ad units of a config as a list: a config that is already a list stays as it is; the
     * usual object keyed by unit id gives its units, each with its id under "id".
     */
    public static JSONArray parseArray(String json) throws JSONException {
        String text = json.trim();
        if (text.startsWith("[")) {
            return new JSONArray(text);
        }
        JSONObject root = new JSONObject(text);
        JSONArray units = new JSONArray();
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String id = keys.next();
            JSONObject unit = root.optJSONObject(id);
            if (unit != null) {
                units.put(new JSONObject(unit.toString()).put("id", id));
            }
        }
        return units;
    }

    /** The unit with the given "id" in the list, or null. */
    public static JSONObject findUnitConfig(JSONArray units, String unitId) {
        for (int i = 0; units != null && i < units.length(); i++) {
            JSONObject unit = units.optJSONObject(i);
            if (unit != null && unitId != null && unitId.equals(unit.optString("id", null))) {
                return unit;
            }
        }
        return null;
    }

    /** The unit's interstitial settings ("interstitial"), e.g. its show "frequency", or null. */
    public static JSONObject getInterstitialConfig(JSONObject unit) {
        return unit == null ? null : unit.optJSONObject("interstitial");
    }
}
