/*
 * Loopback replacement for the statistics SDK's upload server: accepts the gzip-compressed JSON
 * batches UploadJob posts, keeps each decoded batch, and answers as the real server does with
 * {"msg":"OK","body_size":<bytes received>} (or {"msg":"bad body","body_size":0} when the body is
 * not gzip JSON). /api/v1/config/keys answers CloudService's form POST with the values put into
 * this server for the "|"-separated keys it asks for:
 * {"code":"0","data":{"configuration":[{"key":k,"value":v},...]}}.
 * Point the SDK at it with the system properties "statistics.server.url" and
 * "statistics.config.url".
 */
package com.calsario.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class StatisticsServer {
    public static final String URL_PROPERTY = "statistics.server.url";
    public static final String CONFIG_URL_PROPERTY = "statistics.config.url";

    private final HttpServer server;
    private final List<JSONObject> batches = new CopyOnWriteArrayList<JSONObject>();
    private final Map<String, String> config = new ConcurrentHashMap<String, String>();

    public StatisticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/log", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = readAll(exchange.getRequestBody());
                String answer;
                try {
                    InputStream in = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-encoding"))
                            ? new GZIPInputStream(new java.io.ByteArrayInputStream(body))
                            : new java.io.ByteArrayInputStream(body);
                    batches.add(new JSONObject(new String(readAll(in), "UTF-8")));
                    answer = "{\"msg\":\"OK\",\"body_size\":" + body.length + "}";
                } catch (Exception e) {
                    answer = "{\"msg\":\"bad body\",\"body_size\":0}";
                }
                byte[] out = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.createContext("/api/v1/config/keys", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
                byte[] out;
                try {
                    JSONArray list = new JSONArray();
                    for (String pair : form.split("&")) {
                        if (pair.startsWith("keys=")) {
                            for (String key : URLDecoder.decode(pair.substring(5), "UTF-8").split("\\|")) {
                                if (config.containsKey(key)) {
                                    list.put(new JSONObject().put("key", key).put("value", config.get(key)));
                                }
                            }
                        }
                    }
                    out = new JSONObject().put("code", "0")
                            .put("data", new JSONObject().put("configuration", list)).toString().getBytes("UTF-8");
                } catch (Exception e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    /** Sets a value the configuration endpoint hands out. */
    public void putConfig(String key, String value) {
        config.put(key, value);
    }

    /** The configuration address. */
    public String configUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/config/keys";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The upload address, e.g. http://127.0.0.1:PORT/api/log. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/log";
    }

    /** Each decoded batch received so far, in order. */
    public List<JSONObject> batches() {
        return batches;
    }

    public void stop() {
        server.stop(0);
    }
}
