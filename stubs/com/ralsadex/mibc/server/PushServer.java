// Stand-in for the push SDK's own server (app config, token registration, log upload), run on
// loopback for tests and local runs; the "mibc.push.server" system property points the SDK at it.
// It serves only the app configs put into it and keeps what the SDK sends.
package com.ralsadex.mibc.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.zip.GZIPInputStream;

public class PushServer {
    private final Map<String, String> configs = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** Serves the given google-services project object for the package from now on. */
    public void putAppConfig(String packageName, String projectJson) {
        configs.put(packageName.toLowerCase(), projectJson);
    }

    public List<String> getRegistrations() {
        return new ArrayList<>(registrations);
    }

    public List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    /** Starts on a free loopback port and returns the base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/app/config", this::config);
        server.createContext("/api/v1/push/registration/savenew", exchange -> {
            registrations.add(new String(read(exchange.getRequestBody()), "UTF-8"));
            send(exchange, 200, "{\"code\":\"200\"}");
        });
        server.createContext("/api/v1/log/save", exchange -> {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            logs.add(new String(read(in), "UTF-8"));
            send(exchange, 200, "{\"code\":\"200\"}");
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void config(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String pkg = null;
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("packageName=")) {
                    pkg = URLDecoder.decode(part.substring("packageName=".length()), "UTF-8");
                }
            }
        }
        String project = pkg == null ? null : configs.get(pkg.toLowerCase());
        if (project == null) {
            send(exchange, 404, "{\"code\":\"404\"}");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("code", "200");
            body.put("data", new JSONObject(project));
            send(exchange, 200, body.toString());
        } catch (Exception e) {
            send(exchange, 500, "{\"code\":\"500\"}");
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }
}
