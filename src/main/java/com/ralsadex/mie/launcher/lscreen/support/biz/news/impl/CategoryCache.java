/*
 * Plain holder for the category list cache, serialized as a JSON object with the keys last,
 * locale, subscribed and all. toJSON writes subscribed as a string array and all as objects with
 * id, name and icon. fromJSON reverses this. The caller sets the public fields directly before
 * calling toJSON.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.text.TextUtils;

import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryCache {

    public long lastUpdateTime;
    public String locale;
    public List<String> subscribed;
    public List<Category> all;

    public JSONObject toJSON() throws JSONException {
        final JSONObject object = new JSONObject();

        object.put("last", lastUpdateTime);
        object.put("locale", locale);
        // A null or empty list is left out of the JSON entirely, so after a round trip the reader
        // gets null rather than an empty list.
        if (!CollectionUtils.isEmpty(subscribed)) {
            object.put("subscribed", new JSONArray(subscribed));
        }

        if (!CollectionUtils.isEmpty(all)) {
            final JSONArray allItems = new JSONArray();
            for (Category cat : all) {
                final JSONObject item = new JSONObject();
                item.put("id", cat.id);
                item.put("name", cat.name);
                item.put("icon", cat.icon);
                allItems.put(item);
            }
            object.put("all", allItems);
        }
        return object;
    }

    /**
     * Empty input gives null. A missing locale, or a category without an id or name, throws
     * JSONException because those are read with getString. A missing last gives 0 and a missing
     * icon gives an empty string through the opt calls.
     */
    public static CategoryCache fromJSON(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        final CategoryCache cache = new CategoryCache();

        final JSONObject object = new JSONObject(jsonString);
        cache.lastUpdateTime = object.optLong("last");
        cache.locale = object.getString("locale");

        final JSONArray subscribedArray = object.optJSONArray("subscribed");
        // An absent or empty array leaves subscribed null.
        if (subscribedArray != null && subscribedArray.length() > 0) {
            final List<String> result = new ArrayList<>(subscribedArray.length());
            for (int i = 0; i < subscribedArray.length(); i++) {
                final String id = subscribedArray.getString(i);
                result.add(id);
            }
            cache.subscribed = result;
        }

        final JSONArray all = object.optJSONArray("all");
        if (all != null && all.length() > 0) {
            final List<Category> result = new ArrayList<>(all.length());
            for (int i = 0; i < all.length(); i++) {
                final JSONObject item = all.getJSONObject(i);
                // Categories keep their order from the array.
                final Category cat = new Category(item.getString("id"), item.getString("name"), item.optString("icon"));
                result.add(cat);
            }
            cache.all = result;
        }

        return cache;
    }

}
