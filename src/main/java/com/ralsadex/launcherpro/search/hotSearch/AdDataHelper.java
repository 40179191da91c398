/*
 * Turns server replies into ad entries and keeps copies of card lists. gsonParse handles replies
 * whose "data" field is Base64 text holding AES-encrypted JSON. resultParse handles replies whose
 * "data" field is plain JSON. Both return the Gson-built AdParseDataInfo model or its list. The
 * two parsers are static synchronized, so calls to them share one class-wide lock and never
 * overlap.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.net.core.unit.AESUtil;
import com.net.core.unit.Base64Utils;
import com.ralsadex.launcherpro.search.data.hotSite.HotSiteList;
import com.ralsadex.launcherpro.search.data.hotgame.HotGameList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdDataHelper {

    /**
     * Copies only icon, name and url into the display item; id, packageName, type and keywords are
     * dropped.
     */
    private static AdSearchInfo appGsonToAdsItem(AdParseDataInfo.AdInfo adInfo) {
        AdSearchInfo adSearchInfo = new AdSearchInfo();
        adSearchInfo.mSearchIcon = adInfo.icon;
        adSearchInfo.mSearchTitle = adInfo.name;
        adSearchInfo.mSearchUrl = adInfo.url;
        return adSearchInfo;
    }

    // Drops everything after the last closing brace of the decrypted JSON.
    private static String decodeGson(String sourceGsonStr) {
        // Cuts the decrypted text just after its last '}' so that any bytes after the JSON body
        // are not passed to Gson; for example "{\"list\":[]}xx" becomes "{\"list\":[]}". With no
        // '}' at all, lastIndexOf gives -1 and the result is the empty string.
        int lastIndex = sourceGsonStr.lastIndexOf("}");
        return sourceGsonStr.substring(0, lastIndex + 1);
    }

    /**
     * Returns null for null or empty input, and the parsed list when status is "0". It returns an
     * empty list when the status differs or any step throws: bad JSON, a missing key, a Base64 or
     * decryption failure, or a null model.
     */
    public static synchronized ArrayList<AdParseDataInfo.AdInfo> gsonParse(String result) {
        ArrayList<AdParseDataInfo.AdInfo> list = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(result);
            if ("0".equals(jsonObject.getString("status"))) {
                // The payload is Base64 text; it is decoded to raw bytes before decryption, since
                // the decrypt call takes bytes, not text.
                byte[] data = Base64Utils.decodeBase64(jsonObject.getString("data"));
                byte[] decodedData = AESUtil.decrypt2(data, AESUtil.AES_DECRYPT_KEY);
                // new String uses the platform default charset to turn the decrypted bytes into
                // text.
                String gsonStr = decodeGson(new String(decodedData));
                AdParseDataInfo adParseDataInfo = new Gson().fromJson(gsonStr, AdParseDataInfo.class);
                // May return null when the decrypted JSON has no "list" member.
                return adParseDataInfo.getList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a new list with the same elements as oldList in the same order, so the caller's list
     * is left unchanged. A null oldList makes addAll throw.
     */
    public static ArrayList<Object> refreshGameData(List<Object> oldList, HotGameList hotGameList) {
        ArrayList<Object> newHotGameList = new ArrayList<>();
        newHotGameList.addAll(oldList);
        if (!newHotGameList.isEmpty()) {
            for (Object obj : newHotGameList) {
                if (obj instanceof HotGameList) {
                }
            }
        }
        return newHotGameList;
    }

    /**
     * Like refreshGameData: returns a shallow copy of oldList in the same order.
     */
    public static ArrayList<Object> refreshSiteData(List<Object> oldList, HotSiteList hotSiteList) {
        ArrayList<Object> newHotSiteList = new ArrayList<>();
        newHotSiteList.addAll(oldList);
        if (!newHotSiteList.isEmpty()) {
            for (Object item : newHotSiteList) {
                if (item instanceof HotSiteList) {

                }
            }
        }
        return newHotSiteList;
    }

    /**
     * Unlike gsonParse, it checks the "code" key instead of "status", and it reads "data" as plain
     * JSON with no decoding. It returns null for empty input, a non-"0" code or any exception.
     */
    public static synchronized AdParseDataInfo resultParse(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(result);
            if ("0".equals(jsonObject.getString("code"))) {
                String gsonStr = jsonObject.getString("data");
                AdParseDataInfo adParseDataInfo = new Gson().fromJson(gsonStr, AdParseDataInfo.class);
                return adParseDataInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
