package com.zalvilor.android.adsdk.ads.mediator.platform;

import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.mediator.model.AdUnit;
import com.zalvilor.android.adsdk.ads.mediator.model.PriorityConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the ad config ("space"): an object keyed by ad unit id, each unit with "waitTime" (s),
 * "isReport", optional "name", "retryCount", "validTime" (s), "backupRounds", "dailyLimit", and
 * "levSdk", its platform list: entries with "id" (platform), "spaceKey" (placement id there),
 * "weight", optional "appKey" and "loadType" (2: served by the ad server). A list of platform ids,
 * where given, keeps only those platforms.
 */
public class PlacementParser {

    /** The placements of one unit's "levSdk" list, in config order. */
    public static List<AdPlacement> parse(String levSdk, String unid) {
        return parse(levSdk, unid, (int[]) null);
    }

    public static List<AdPlacement> parse(String levSdk, String unid, int[] platformIds) {
        List<AdPlacement> list = new ArrayList<>();
        JSONArray array = toArray(levSdk);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject e = array.optJSONObject(i);
            if (e == null || !allowed(e.optInt("id", -1), platformIds)) {
                continue;
            }
            list.add(new AdPlacement(e.optInt("id", -1), e.optString("spaceKey", ""), e.optString("appKey", ""),
                    unid, e.optInt("weight", 0), e.optInt("loadType", 1)));
        }
        return list;
    }

    /** The pool config of every unit of the config. */
    public static Map<String, PriorityConfig> parse(String json) {
        return parse(json, (int[]) null);
    }

    public static Map<String, PriorityConfig> parse(String json, int[] platformIds) {
        Map<String, PriorityConfig> configs = new HashMap<>();
        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (Exception e) {
            AdLog.error("bad ad config: " + json);
            return configs;
        }
        Iterator<String> keys = root.keys();
        while (keys.hasNext()) {
            String unitId = keys.next();
            JSONObject unit = root.optJSONObject(unitId);
            if (unit == null) {
                continue;
            }
            String name = unit.optString("name", unitId);
            long validTime = unit.optLong("validTime", 0) * 1000;
            PriorityConfig config = new PriorityConfig(unitId, name, unit.optInt("backupRounds", 0),
                    unit.optInt("dailyLimit", 0), validTime);
            JSONArray array = unit.optJSONArray("levSdk");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject e = array.optJSONObject(i);
                if (e == null || !allowed(e.optInt("id", -1), platformIds)) {
                    continue;
                }
                config.addAdUnit(new AdUnit(unitId, name, e.optInt("id", -1), e.optString("spaceKey", ""),
                        e.optString("appKey", ""), e.optInt("weight", 0), e.optInt("loadType", 1) == 2 ? 2 : 1,
                        unit.optInt("retryCount", 0), unit.optLong("waitTime", 0) * 1000, validTime));
            }
            configs.put(unitId, config);
        }
        return configs;
    }

    private static boolean allowed(int platformId, int[] platformIds) {
        if (platformIds == null) {
            return true;
        }
        for (int id : platformIds) {
            if (id == platformId) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray toArray(String levSdk) {
        if (levSdk == null || levSdk.isEmpty()) {
            return null;
        }
        try {
            return new JSONArray(levSdk);
        } catch (Exception e) {
            AdLog.error("bad levSdk: " + levSdk);
            return null;
        }
    }
}
