package com.zalvilor.android.adsdk.ads.internal;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.entity.Image;
import com.zalvilor.android.adsdk.ads.entity.NativeAdEntity;
import com.zalvilor.android.adsdk.ads.entity.NativeAdResponse;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the ad server sends.
 * <p>The config answer is an object: "space" (the ad units, see PlacementParser), "app" (app
 * settings, e.g. "nativeUrl", the ad server's native endpoint), "cssnId", "configFreqTime" (ms
 * between refreshes) and "timeoutTime"/"timeoutWaitTime"/"timeoutCount" (request retry policy).
 * They are stored in the SDK's preferences and the config counts as initialised.
 * <p>A native ad answer is an object with "title", "desc", "cta", "rating", "link", "icons" and
 * "images" (arrays of {"url","w","h"}), and "clickUrls", "impUrls", "loadedUrls".
 * <p>The default ads answer is an object with "ads": native ads as above, each also with "adId",
 * "pkg", "action" (1 store, 2 browser) and "priority". It is kept as the cached default ads.
 */
public class AdDataParser {
    private static final AdDataParser INSTANCE = new AdDataParser();

    public static AdDataParser getInstance() {
        return INSTANCE;
    }

    /** Stores the config answer and returns its ad units ("space") as text, or "" for none. */
    public String parseConfig(String appId, String response, Context context) {
        JSONObject root;
        try {
            root = new JSONObject(response);
        } catch (Exception e) {
            AdLog.error(e, "bad config answer");
            return "";
        }
        JSONObject space = root.optJSONObject("space");
        if (space == null) {
            return "";
        }
        String spaceText = space.toString();
        SharedPrefs.putString(context, "space", spaceText);
        JSONObject app = root.optJSONObject("app");
        if (app != null) {
            SharedPrefs.putString(context, "app_id", app.toString());
        }
        SharedPrefs.putString(context, "cssnId", root.optString("cssnId", ""));
        SharedPrefs.putInt(context, "configFreqTime", root.optInt("configFreqTime", 0));
        SharedPrefs.putInt(context, "timeoutTime", root.optInt("timeoutTime", 0));
        SharedPrefs.putInt(context, "timeoutWaitTime", root.optInt("timeoutWaitTime", 0));
        SharedPrefs.putInt(context, "timeoutCount", root.optInt("timeoutCount", 0));
        long now = System.currentTimeMillis();
        SharedPrefs.putLong(context, "configSuccessTime", now);
        if (SharedPrefs.getLong(context, "configFirstSuccessTime", 0L) <= 0) {
            SharedPrefs.putLong(context, "configFirstSuccessTime", now);
        }
        if (Constants.defaultConfigVersion >= 0) {
            SharedPrefs.putInt(context, "appVersionCode", Constants.defaultConfigVersion);
        }
        SharedPrefs.putBoolean(context, "is_init_config", true);
        return spaceText;
    }

    /** Keeps the Baidu placement ids of the config, those of ad type 6 apart from the others. */
    public void saveBaiduSpaceKeys(Context context, List<String> otherKeys, List<String> typeSixKeys) {
        SharedPrefs.putString(context, "baiduSpaceKeys", otherKeys == null ? "" : TextUtils.join(",", otherKeys));
        SharedPrefs.putString(context, "baiduSpaceKeys6", typeSixKeys == null ? "" : TextUtils.join(",", typeSixKeys));
    }

    /** The native ad of a server answer, or null when it holds none. */
    public NativeAdResponse parse(String data) {
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            AdLog.error(e, "bad native ad answer");
            return null;
        }
        if (TextUtils.isEmpty(json.optString("title", ""))) {
            return null;
        }
        NativeAdResponse ad = new NativeAdResponse();
        ad.setTitle(json.optString("title"));
        ad.setDescription(json.optString("desc", ""));
        ad.setCallToAction(json.optString("cta", ""));
        ad.setStarRate(json.optDouble("rating", 0));
        ad.setLink(json.optString("link", ""));
        readImages(json.optJSONArray("icons"), ad.getIcons());
        readImages(json.optJSONArray("images"), ad.getImages());
        readStrings(json.optJSONArray("clickUrls"), ad.getClickUrls());
        readStrings(json.optJSONArray("impUrls"), ad.getImpressionUrls());
        readStrings(json.optJSONArray("loadedUrls"), ad.getLoadedUrls());
        return ad;
    }

    private static void readImages(JSONArray array, List<Image> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && !TextUtils.isEmpty(o.optString("url", ""))) {
                into.add(new Image(o.optString("url"), o.optInt("w", 0), o.optInt("h", 0)));
            }
        }
    }

    private static void readStrings(JSONArray array, List<String> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            String s = array.optString(i, "");
            if (!TextUtils.isEmpty(s)) {
                into.add(s);
            }
        }
    }

    /**
     * The default ads of a server answer, or none. A usable answer is kept in the preferences
     * ("defaultNativeData", with its time) for the next start.
     */
    public List<NativeAdEntity> parse(String response, Context context) {
        List<NativeAdEntity> ads = new ArrayList<>();
        JSONArray array;
        try {
            array = new JSONObject(response).optJSONArray("ads");
        } catch (Exception e) {
            return ads;
        }
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            NativeAdResponse content = o == null ? null : parse(o.toString());
            if (content != null) {
                ads.add(new NativeAdEntity(o.optString("adId", ""), o.optString("pkg", ""),
                        o.optInt("action", 0), o.optInt("priority", 0), content));
            }
        }
        if (!ads.isEmpty()) {
            SharedPrefs.putString(context, "defaultNativeData", response);
            SharedPrefs.putLong(context, "defaultNativeTime", System.currentTimeMillis());
            SharedPrefs.putBoolean(context, "defaultNativeSuccess", true);
        }
        return ads;
    }
}
