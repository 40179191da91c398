// Stand-in for the ad configuration server (ad switches per ad position), run on loopback for
// tests and local runs. It answers a config request with the values put into it for the keys the
// request names ("keys", joined by "|"), and keeps the forms it was sent.
package com.ralsadex.configure.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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

public class AdConfigServer {
    private final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private HttpServer server;

    public void put(String key, String value) {
        values.put(key, value);
    }

    public List<Map<String, String>> getRequests() {
        return new ArrayList<>(requests);
    }

    /** Starts on a free loopback port and returns the config URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad/configuration", this::answer);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/configuration";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String part : new String(read(exchange.getRequestBody()), "UTF-8").split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        requests.add(form);
        String keys = form.get("keys");
        String body;
        try {
            JSONArray configuration = new JSONArray();
            for (String key : keys == null ? new String[0] : keys.split("\\|")) {
                String value = values.get(key);
                if (value != null) {
                    configuration.put(new JSONObject().put("key", key).put("value", value));
                }
            }
            JSONObject answer = new JSONObject().put("code", keys == null ? "1" : "0")
                    .put("data", new JSONObject().put("configuration", configuration.toString()));
            body = answer.toString();
        } catch (Exception e) {
            body = "{\"code\":\"1\"}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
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
