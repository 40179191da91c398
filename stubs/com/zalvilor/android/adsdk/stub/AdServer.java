// Stand-in for the ad SDK's own ad server (its config and native-ad endpoints), run on loopback for
// tests and local runs; the system property "adsdk.server.url" points the SDK at it. The config
// (poly/config/levInit) holds the ad units put in ("space") and, in its "app" settings, the
// "nativeUrl" that points the SDK back here. It answers a native-ad request with the ad put in for
// the requested placement ("spaceKey"), or with an empty answer, and counts the hits on the
// tracking URLs it hands out.
package com.zalvilor.android.adsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private final Map<String, JSONObject> ads = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    private final Map<String, JSONObject> units = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String base;

    /** Serves a native ad with these texts for the placement; its tracking URLs point back here. */
    public void putNativeAd(String spaceKey, String title, String description) throws Exception {
        JSONObject ad = new JSONObject().put("title", title).put("desc", description).put("cta", "Open")
                .put("link", base + "/landing/" + spaceKey)
                .put("loadedUrls", new JSONArray().put(base + "/track/loaded/" + spaceKey))
                .put("impUrls", new JSONArray().put(base + "/track/shown/" + spaceKey))
                .put("clickUrls", new JSONArray().put(base + "/track/click/" + spaceKey));
        ads.put(spaceKey, ad);
    }

    /** Puts an ad unit, e.g. {"levSdk":[{"id":0,"spaceKey":"k","loadType":2}]}, into the served config. */
    public void putUnit(String unitId, JSONObject unit) {
        units.put(unitId, unit);
    }

    public List<Map<String, String>> getRequests() {
        return new ArrayList<>(requests);
    }

    public List<String> getTracked() {
        return new ArrayList<>(tracked);
    }

    /** Starts on a free loopback port and returns the native-ad URL (the server's address + "/native"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/poly/config/levInit", exchange -> {
            read(exchange.getRequestBody());
            try {
                send(exchange, new JSONObject().put("space", new JSONObject(units))
                        .put("app", new JSONObject().put("nativeUrl", base + "/native")).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/native", this::nativeAd);
        server.createContext("/track/", exchange -> {
            tracked.add(exchange.getRequestURI().getPath().substring("/track/".length()));
            send(exchange, "");
        });
        server.start();
        return base + "/native";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void nativeAd(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String part : new String(read(exchange.getRequestBody()), "UTF-8").split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        requests.add(form);
        JSONObject ad = ads.get(form.get("spaceKey"));
        send(exchange, ad == null ? "" : ad.toString());
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
