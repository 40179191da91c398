/*
 * Serializes a mixed news list to JSON and parses it back, carrying the last update time, the news
 * items and two paging tokens. Output writes at most 30 items, while parsing keeps at most 10.
 * Each item passes through the inherited newsToJSON and jsonToNews converters, and an item that
 * converts to null is dropped.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsList;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixNewsList extends NewsList {

    public static final String ID = "mix";

    @Override
    public JSONObject toJSON() throws JSONException {
        if (Utils.sizeOf(contents) == 0) {
            // Output needs at least one item; an empty list fails with an unchecked exception
            // instead of writing an empty array.
            throw new RuntimeException("no news to output");
        }
        JSONObject root = new JSONObject();

        root.put("last_update", lastUpdateTime);

        // Works on a copy, so the items written are a snapshot of contents at this moment.
        List<News> newsList = new ArrayList<>(contents);

        if (!newsList.isEmpty()) {
            Gson gson = new Gson();
            JSONArray newsArray = new JSONArray();
            // Caps output at 30: with 45 items only indices 0 to 29 are written, and items that
            // convert to null are skipped, so the array may hold fewer.
            List<News> subList = newsList.subList(0, Math.min(30, newsList.size()));
            for (News news : subList) {
                JSONObject object = newsToJSON(gson, news);
                if (object != null) {
                    newsArray.put(object);
                }
            }
            root.put("news", newsArray);
        }

        root.put("downToken", downToken);
        root.put("upToken", upToken);
        return root;
    }

    @Override
    public String id() {
        return ID;
    }

    /**
     * Returns null for null or empty text, and malformed JSON or a non-object array entry throws
     * JSONException. Missing fields take the org.json defaults: 0 for the time and an empty string
     * for each token. Contents stays unset when there is no news array.
     */
    public static NewsList fromJSON(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject root = new JSONObject(content);
        MixNewsList result = new MixNewsList();
        // last update time
        result.lastUpdateTime = root.optLong("last_update");
        // news array
        JSONArray newsArray = root.optJSONArray("news");
        if (newsArray != null && newsArray.length() > 0) {
            Gson gson = new Gson();
            List<News> newsList = new ArrayList<>(newsArray.length());
            for (int i = 0; i < newsArray.length(); i++) {
                JSONObject obj = newsArray.getJSONObject(i);
                News news = jsonToNews(gson, obj);
                if (news != null) {
                    newsList.add(news);
                }
            }
            // Keeps only the first 10 parsed items and copies that sublist, so the result is not
            // tied to the larger list.
            if (newsList.size() > 10) {
                result.contents = new ArrayList<News>(newsList.subList(0, 10));
            } else {
                result.contents = newsList;
            }
        }
        // down token
        result.downToken = root.optString("downToken");
        // up token
        result.upToken = root.optString("upToken");
        return result;
    }
}
