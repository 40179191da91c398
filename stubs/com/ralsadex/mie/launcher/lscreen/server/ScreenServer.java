/*
 * Stand-in for the side screen's screen server and its statistics log gateway, on loopback only:
 * a real HTTP server (com.sun.net.httpserver) answering from a data set (JSON: "location",
 * "country", "cities", "current", "daily", "categories": the settings' news categories). Every answer is computed from that data: the city at
 * a position is the nearest listed city, a city, its current weather and its forecasts are looked
 * up by location key (an unknown key gets 404), city search matches names. The categories the user
 * saves (POST news/categories/save, form "categories") are kept and answered with success in the
 * envelope its beans read, {status:"0"}. The feedback sent (POST feedback, form "content" and
 * "email") is kept and answered {code:200}. The analysis records
 * (GET stats/?log_text=) and the statistic uploads (POST api/buriedPointUpload, gzip form) are
 * kept as they arrive and answered {code:200}. Point the code at it with the system properties
 * "lscreen.sdk.url" and "lscreen.statistics.url".
 */
package com.ralsadex.mie.launcher.lscreen.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsadex.stubserver.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ScreenServer extends LoopbackServer {

    private final JsonObject mData;
    private final List<String> mRequests = new ArrayList<String>();
    private final List<String> mAnalysisLogs = new ArrayList<String>();
    private final List<String> mStatisticLogs = new ArrayList<String>();
    private final List<String> mSavedCategories = new ArrayList<String>();
    private final List<Map<String, String>> mFeedbacks = new ArrayList<Map<String, String>>();

    public ScreenServer(String json) {
        mData = new JsonParser().parse(json).getAsJsonObject();
    }

    public synchronized void start() throws IOException {
        create();
        startServer();
    }

    /** Base URL of the screen server API, ending with "api/" like the app's own. */
    public String getBaseUrl() {
        return getStatisticsUrl() + "api/";
    }

    /** Base URL of the statistics log gateway, ending with "/". */
    public String getStatisticsUrl() {
        return baseUrl();
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<String>(mRequests);
    }

    /** The analysis records received (log_text of GET stats/). */
    public synchronized List<String> getAnalysisLogs() {
        return new ArrayList<String>(mAnalysisLogs);
    }

    /** The statistic uploads received (the "json" form field). */
    public synchronized List<String> getStatisticLogs() {
        return new ArrayList<String>(mStatisticLogs);
    }

    /** The category ids saved so far (the "categories" form field, as posted). */
    public synchronized List<String> getSavedCategories() {
        return new ArrayList<String>(mSavedCategories);
    }

    /** The feedback forms received (POST feedback), as posted. */
    public synchronized List<Map<String, String>> getFeedbacks() {
        return new ArrayList<Map<String, String>>(mFeedbacks);
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.startsWith("/api/") && !path.equals("/api/buriedPointUpload")) {
            path = path.substring("/api".length());
        }
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            mRequests.add(path);
        }
        JsonElement answer = null;
        if (path.equals("/weather/location")) {
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.add("data", mData.get("location"));
            answer = o;
        } else if (path.equals("/weather/city/geoposition")) {
            answer = nearestCity(query.get("q"));
        } else if (path.equals("/weather/city")) {
            answer = byKey(mData.getAsJsonObject("cities"), query.get("locationKey"));
        } else if (path.equals("/weather/city/search")) {
            answer = search(query.get("q"));
        } else if (path.equals("/weather/current")) {
            JsonElement current = byKey(mData.getAsJsonObject("current"), query.get("locationKey"));
            if (current != null) {
                JsonArray a = new JsonArray();
                a.add(current);
                answer = a;
            }
        } else if (path.equals("/weather/daily")) {
            JsonElement daily = byKey(mData.getAsJsonObject("daily"), query.get("locationKey"));
            if (daily != null) {
                JsonObject o = new JsonObject();
                o.add("DailyForecasts", daily);
                answer = o;
            }
        } else if (path.equals("/country")) {
            JsonObject data = new JsonObject();
            data.add("country", mData.get("country"));
            JsonObject o = new JsonObject();
            o.add("data", data);
            answer = o;
        } else if (path.equals("/news/categories")) {
            JsonObject o = new JsonObject();
            o.add("data", mData.get("categories"));
            answer = o;
        } else if (path.equals("/news/categories/save") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            if (form.containsKey("categories")) {
                synchronized (this) {
                    mSavedCategories.add(form.get("categories"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("status", "0");
                answer = o;
            }
        } else if (path.equals("/feedback") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            synchronized (this) {
                mFeedbacks.add(form);
            }
            answer = ok();
        } else if (path.equals("/stats/") && query.containsKey("log_text")) {
            synchronized (this) {
                mAnalysisLogs.add(query.get("log_text"));
            }
            answer = ok();
        } else if (path.equals("/api/buriedPointUpload") && "POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            Map<String, String> form = parseForm(new String(readAll(in), "UTF-8"));
            if (form.containsKey("json")) {
                synchronized (this) {
                    mStatisticLogs.add(form.get("json"));
                }
                answer = ok();
            }
        }
        byte[] body = answer == null ? "not found".getBytes("UTF-8") : new Gson().toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        return o;
    }

    private static JsonElement byKey(JsonObject map, String key) {
        return map == null || key == null ? null : map.get(key);
    }

    private JsonElement nearestCity(String q) {
        if (q == null || q.indexOf(',') < 0) {
            return null;
        }
        double lat = Double.parseDouble(q.substring(0, q.indexOf(',')));
        double lon = Double.parseDouble(q.substring(q.indexOf(',') + 1));
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map.Entry<String, JsonElement> e : mData.getAsJsonObject("cities").entrySet()) {
            JsonObject city = e.getValue().getAsJsonObject();
            JsonObject geo = city.getAsJsonObject("GeoPosition");
            double d = Math.pow(geo.get("Latitude").getAsDouble() - lat, 2)
                    + Math.pow(geo.get("Longitude").getAsDouble() - lon, 2);
            if (d < bestDistance) {
                bestDistance = d;
                best = city;
            }
        }
        return best;
    }

    private JsonArray search(String q) {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> e : mData.getAsJsonObject("cities").entrySet()) {
            JsonObject city = e.getValue().getAsJsonObject();
            if (q != null && city.get("LocalizedName").getAsString().toLowerCase().contains(q.toLowerCase())) {
                result.add(city);
            }
        }
        return result;
    }
}
