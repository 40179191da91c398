/*
 * Stand-in for the news flow's news server, on loopback only: a real HTTP server
 * (com.sun.net.httpserver) answering the paths of InformationURL from a data set (JSON with a
 * "news" array of news items as the app reads them). Every answer is computed from that data:
 * news/list pages through the news per token (code 705 once all were served), news/column/contents
 * gives a column's news after lastContentId, the like/collection push calls record the ids per
 * token (type 1 adds, 0 removes) and the like/collection lists answer from those records.
 * A request without a token gets code 401. Answers use the envelope {code, data:{token, contents}}.
 */
package com.ralsalia.newsflow.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsFlowServer {

    public static final int CODE_OK = 200;
    public static final int CODE_NO_MORE = 705;
    public static final int CODE_NO_TOKEN = 401;

    private final JsonArray mNews;
    private final JsonObject mHotUrls;
    private final Map<String, Integer> mCursor = new HashMap<>();
    private final Map<String, Set<Integer>> mLikes = new HashMap<>();
    private final Map<String, Set<Integer>> mCollections = new HashMap<>();
    private final List<String> mRequests = new ArrayList<>();
    private HttpServer mServer;

    public NewsFlowServer(String json) {
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        mNews = data.getAsJsonArray("news");
        mHotUrls = data.has("hotUrls") ? data.getAsJsonObject("hotUrls") : new JsonObject();
    }

    public synchronized void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    /** Base URL, ending with "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    private static Set<Integer> records(Map<String, Set<Integer>> map, String token) {
        Set<Integer> set = map.get(token);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(token, set);
        }
        return set;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(readBody(exchange.getRequestBody())));
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        JsonObject answer;
        synchronized (this) {
            mRequests.add(path);
            if (path.endsWith("/BrowserServer/UrlServlet")) {
                answer = null;
            } else if (token == null || token.isEmpty() || "null".equals(token)) {
                answer = envelope(CODE_NO_TOKEN, null, null);
            } else {
                answer = answer(path, params, token);
            }
        }
        byte[] body = (answer == null ? hotUrls(params.get("data")) : answer.toString()).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer != null && answer.has("status") ? answer.get("status").getAsInt() : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonObject answer(String path, Map<String, String> params, String token) {
        int count = intOf(params.get("count"), -1);
        if (path.endsWith("/news/list")) {
            int from = mCursor.containsKey(token) ? mCursor.get(token) : 0;
            if (from >= mNews.size()) {
                return envelope(CODE_NO_MORE, token, null);
            }
            int to = count < 0 ? mNews.size() : Math.min(mNews.size(), from + count);
            JsonArray page = new JsonArray();
            for (int i = from; i < to; i++) {
                page.add(mNews.get(i));
            }
            mCursor.put(token, to);
            return envelope(CODE_OK, token, page);
        }
        if (path.endsWith("/news/column/contents")) {
            int column = intOf(params.get("columnId"), -1);
            long last = intOf(params.get("lastContentId"), -1);
            JsonArray page = new JsonArray();
            boolean after = last <= 0;
            for (JsonElement e : mNews) {
                JsonObject item = e.getAsJsonObject();
                if (intOf(item, "columnId") != column) {
                    continue;
                }
                if (after && (count < 0 || page.size() < count)) {
                    page.add(item);
                }
                if (intOf(item, "contentId") == last) {
                    after = true;
                }
            }
            return page.size() == 0 ? envelope(CODE_NO_MORE, token, null) : envelope(CODE_OK, token, page);
        }
        if (path.endsWith("/news/like/push") || path.endsWith("/news/collection/push")) {
            Set<Integer> set = records(path.contains("/like/") ? mLikes : mCollections, token);
            String ids = params.get("ids");
            boolean add = "1".equals(params.get("type"));
            if (ids == null || ids.isEmpty()) {
                JsonObject bad = envelope(400, token, null);
                bad.addProperty("status", 400);
                return bad;
            }
            for (String id : ids.split(",")) {
                int value = intOf(id.trim(), -1);
                if (value == -1) {
                    continue;
                }
                if (add) {
                    set.add(value);
                } else {
                    set.remove(value);
                }
            }
            return envelope(CODE_OK, token, null);
        }
        if (path.endsWith("/news/like/list") || path.endsWith("/news/collection/list")) {
            Set<Integer> set = records(path.contains("/like/") ? mLikes : mCollections, token);
            JsonArray page = new JsonArray();
            for (JsonElement e : mNews) {
                JsonObject item = e.getAsJsonObject();
                if (set.contains(intOf(item, "contentId"))) {
                    JsonObject copy = item.deepCopy();
                    copy.addProperty(path.contains("/like/") ? "like" : "collection", true);
                    page.add(copy);
                }
            }
            return envelope(CODE_OK, token, page);
        }
        JsonObject notFound = envelope(404, token, null);
        notFound.addProperty("status", 404);
        return notFound;
    }

    /**
     * Hot URL sections: data is a JSON array of {"urltype": type}; "all" asks for every section,
     * another type for the section of that name. Answers {section: [entries]}.
     */
    private String hotUrls(String data) {
        JsonObject out = new JsonObject();
        if (data == null) {
            return out.toString();
        }
        for (JsonElement e : new JsonParser().parse(data).getAsJsonArray()) {
            String type = e.getAsJsonObject().get("urltype").getAsString();
            for (Map.Entry<String, JsonElement> section : mHotUrls.entrySet()) {
                if ("all".equals(type) || section.getKey().equals(type)) {
                    out.add(section.getKey(), section.getValue());
                }
            }
        }
        return out.toString();
    }

    private static JsonObject envelope(int code, String token, JsonArray contents) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (contents != null) {
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.add("contents", contents);
            o.add("data", data);
        }
        return o;
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : -1;
    }

    private static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
