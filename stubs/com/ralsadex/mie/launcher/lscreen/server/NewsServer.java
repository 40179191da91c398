/*
 * Stand-in for the side screen's news server, on loopback only: a real HTTP server
 * (com.sun.net.httpserver) that answers the news API from a data set (JSON: "categories",
 * "news", newest first; addNews() puts new stories in front, "cloud"). Every answer is computed
 * from that data: the personalized list pages through the category's news (slideDown=1 answers the
 * stories newer than any this client has been served, slideDown=0 continues after the oldest one
 * served), the detail looks the news up by contentId, unknown categories or ids get the server's
 * error code. Answers use the server's envelope {code, msg, data}. The stories' pictures put in
 * with putFile() are served at fileUrl(name), as the pictures' host does.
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsServer extends LoopbackServer {

    public static final int CODE_OK = 200;
    public static final int CODE_INVALID = 100;

    private final JsonObject mData;
    private final Map<String, Set<JsonElement>> mServed = new HashMap<String, Set<JsonElement>>();
    private final List<String> mRequests = new ArrayList<String>();
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();

    public NewsServer(String json) {
        mData = new JsonParser().parse(json).getAsJsonObject();
    }

    public synchronized void start() throws IOException {
        create();
        startServer();
    }

    /** Base URL of the server, ending with "/". */
    public String getBaseUrl() {
        return baseUrl();
    }

    /** Serves the bytes at fileUrl(name). */
    public synchronized void putFile(String name, byte[] content) {
        mFiles.put(name, content);
    }

    public String fileUrl(String name) {
        return baseUrl() + "files/" + name;
    }

    /** Puts the stories (a JSON array) in front of the data's news, as the newest. */
    public synchronized void addNews(String json) {
        JsonArray news = new JsonParser().parse(json).getAsJsonArray();
        news.addAll(array("news"));
        mData.add("news", news);
    }

    /** Paths requested so far, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(mRequests);
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            mRequests.add(path);
        }
        JsonObject answer;
        byte[] file;
        synchronized (this) {
            file = path.startsWith("/files/") ? mFiles.get(path.substring("/files/".length())) : null;
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            write(exchange, file);
            return;
        } else if ("/api/v1/personalized".equals(path) || "/api/news/list".equals(path)) {
            answer = newsList(query);
        } else if ("/api/column/list".equals(path)) {
            answer = envelope(CODE_OK, null, categories());
        } else if ("/api/news/detail".equals(path)) {
            answer = detail(query);
        } else if ("/api/v1/cloud".equals(path)) {
            answer = envelope(CODE_OK, null, array("cloud"));
        } else {
            byte[] body = "not found".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, body.length);
            write(exchange, body);
            return;
        }
        byte[] body = new Gson().toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        write(exchange, body);
    }

    private static void write(HttpExchange exchange, byte[] body) throws IOException {
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private JsonArray array(String name) {
        JsonElement e = mData.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonObject categories() {
        JsonObject result = new JsonObject();
        result.addProperty("locale", mData.has("locale") ? mData.get("locale").getAsString() : "en");
        result.add("categoryList", array("categories"));
        return result;
    }

    private boolean knownCategory(String code) {
        for (JsonElement c : array("categories")) {
            if (code.equals(c.getAsJsonObject().get("categoryCode").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private synchronized JsonObject newsList(Map<String, String> query) {
        String category = query.get("categoryCode");
        if (category == null || !knownCategory(category)) {
            return envelope(CODE_INVALID, "unknown category", null);
        }
        int pageSize = parseInt(query.get("pageSize"), 10);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement n : array("news")) {
            JsonObject news = n.getAsJsonObject();
            if (news.has("category") && category.equals(news.get("category").getAsString())) {
                items.add(news);
            }
        }
        if (!mServed.containsKey(category)) {
            mServed.put(category, new HashSet<JsonElement>());
        }
        Set<JsonElement> served = mServed.get(category);
        int newest = items.size(), oldest = -1;
        for (int i = 0; i < items.size(); i++) {
            if (served.contains(items.get(i).get("contentId"))) {
                newest = Math.min(newest, i);
                oldest = i;
            }
        }
        boolean fromNewest = "1".equals(query.get("slideDown"));
        int start = fromNewest ? 0 : oldest + 1;
        int end = Math.min(fromNewest ? newest : items.size(), start + Math.max(0, pageSize));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            page.add(items.get(i));
            served.add(items.get(i).get("contentId"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("category", category);
        data.add("newsList", page);
        data.addProperty("token", category + ":" + end);
        return envelope(CODE_OK, null, data);
    }

    private JsonObject detail(Map<String, String> query) {
        long id = parseLong(query.get("contentId"), -1);
        for (JsonElement n : array("news")) {
            JsonObject news = n.getAsJsonObject();
            if (news.has("contentId") && news.get("contentId").getAsLong() == id) {
                JsonObject detail = new JsonObject();
                for (String key : new String[]{"contentId", "title", "releaseTime", "body", "type", "sourceDesc", "headImages", "imageList", "videoList"}) {
                    if (news.has(key)) {
                        detail.add(key, news.get(key));
                    }
                }
                if (news.has("jumpUrl")) {
                    detail.add("originalUrl", news.get("jumpUrl"));
                }
                if ("1".equals(query.get("related"))) {
                    JsonArray related = new JsonArray();
                    for (JsonElement other : array("news")) {
                        JsonObject o = other.getAsJsonObject();
                        if (o != news && o.has("category") && news.has("category")
                                && o.get("category").equals(news.get("category"))) {
                            related.add(o);
                        }
                    }
                    detail.add("relatedNews", related);
                }
                return envelope(CODE_OK, null, detail);
            }
        }
        return envelope(CODE_INVALID, "unknown news", null);
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (msg != null) {
            o.addProperty("msg", msg);
        }
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return def;
        }
    }
}
