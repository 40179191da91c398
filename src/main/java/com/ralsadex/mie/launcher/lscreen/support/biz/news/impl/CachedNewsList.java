/*
 * Holds the news of one category and converts it to and from a JSON cache record. toJSON writes
 * the update time, the category's id, name and icon, up to 30 news items and the downToken and
 * upToken values. fromJSON rebuilds a list from such a string, keeping at most 10 items and the
 * down token. Item conversion goes through the inherited newsToJSON and jsonToNews with a fresh
 * Gson, and any item those return as null is dropped.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.Category;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsList;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CachedNewsList extends NewsList {

    private static final String TAG = "CachedNewsList";

    /**
     * Final, so the list's category, and with it id(), cannot change after construction.
     */
    public final Category category;

    public CachedNewsList(Category cat) {
        this.category = cat;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // A list with no contents cannot be written: this throws an unchecked RuntimeException,
        // not JSONException, so callers must check the size first.
        if (Utils.sizeOf(contents) == 0) {
            throw new RuntimeException("no news to output");
        }

        final JSONObject object = new JSONObject();
        object.put("last_update", lastUpdateTime);

        final JSONObject jsonCategory = new JSONObject();
        jsonCategory.put("id", category.id);
        jsonCategory.put("name", category.name);
        jsonCategory.put("icon", category.icon);
        object.put("category", jsonCategory);

        // The ArrayList constructor copies, so the sublist below is taken from a snapshot rather
        // than from the inherited contents list.
        final List<News> newsToCache = new ArrayList<>(contents);

        // Only 30 news
        if (!newsToCache.isEmpty()) {
            final Gson gson = new Gson();
            final JSONArray array = new JSONArray();
            final int max = 30;
            // Example: 45 items give outCount 30, and 12 items give 12; a null from newsToJSON is
            // skipped, so the array can hold fewer than outCount.
            final int outCount = Math.min(max, newsToCache.size());
            for (News news : newsToCache.subList(0, outCount)) {
                final JSONObject item = newsToJSON(gson, news);
                if (item != null) {
                    array.put(item);
                }
            }
            object.put("news", array);
        }

        object.put("downToken", downToken);
        object.put("upToken", upToken);
        return object;
    }

    @Override
    public String id() {
        return category.id;
    }

    /**
     * Returns null rather than throwing when content is empty, has no category object, or the
     * category lacks an id or name; text that is not a JSON object throws JSONException.
     */
    public static CachedNewsList fromJSON(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        final JSONObject object = new JSONObject(content);
        final JSONObject jsonCat = object.optJSONObject("category");
        if (jsonCat == null) {
            return null;
        }
        final String id = jsonCat.optString("id");
        final String name = jsonCat.optString("name");
        final String icon = jsonCat.optString("icon");

        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
            NLog.w(TAG, "category format wrong!");
            return null;
        }
        final Category cat = new Category(id, name, icon);
        final CachedNewsList newsList = new CachedNewsList(cat);
        // A missing last_update reads as 0 through optLong.
        newsList.lastUpdateTime = object.optLong("last_update");

        // get news
        final JSONArray jsonNews = object.optJSONArray("news");
        if (jsonNews != null && jsonNews.length() > 0) {
            final Gson gson = new Gson();
            final List<News> news = new ArrayList<>(jsonNews.length());
            for (int i = 0; i < jsonNews.length(); i++) {
                // getJSONObject throws if an entry is not an object, which aborts the whole parse.
                final JSONObject item = jsonNews.getJSONObject(i);
                final News newsItem = jsonToNews(gson, item);
                if (newsItem != null) {
                    news.add(newsItem);
                }
            }
            // keep first 10 news
            if (news.size() > 10) {
                // Unparsable entries are dropped before the cut, so the 10 kept are the first 10
                // that parsed. Copying detaches them from the larger list. Example: 25 stored
                // entries with 2 unparsable leave 23, of which the first 10 are kept.
                newsList.contents = new ArrayList<>(news.subList(0, 10));
            } else {
                newsList.contents = news;
            }
        }

        // A missing downToken becomes an empty string through optString.
        newsList.downToken = object.optString("downToken");

        return newsList;
    }

}
