/*
 * Base for one feed page: paging tokens, last refresh time and news items, with subclasses giving
 * the id and the JSON form.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewsList implements Serializable {

    public String downToken;
    public String upToken;
    public long lastUpdateTime;
    public List<News> contents;

    public abstract String id();

    public abstract JSONObject toJSON() throws JSONException;

    /**
     * Returns the list to its empty state: time 0, tokens and items null.
     */
    public void clear() {
        lastUpdateTime = 0;
        contents = null;
        downToken = null;
        upToken = null;
    }
    
    /**
     * Converts through the JSON text Gson writes, then parses it into an org.json object;
     * jsonToNews goes the other way.
     */
    public static JSONObject newsToJSON(Gson gson, News news) throws JSONException {
        String json = gson.toJson(news);
        return new JSONObject(json);
    }
    
    public static News jsonToNews(Gson gson, JSONObject object) {
        return gson.fromJson(object.toString(), News.class);
    }
}
