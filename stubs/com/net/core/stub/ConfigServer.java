/*
 * Loopback replacement for the remote configuration server and for the plain request endpoints
 * the app asks through ServiceConnectInstance. /config answers a form POST with
 * {"status":"0","data":{...}} holding the values put into this server. Any other path
 * answers with the values of the form fields it was sent, as {"status":"0","data":{...}}, and
 * counts the request. Point the SDK at it with the system property "netcore.config.url".
 */
package com.net.core.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigServer {
    private final HttpServer server;
    private final Map<String, String> values = new ConcurrentHashMap<String, String>();
    private final AtomicInteger requests = new AtomicInteger();

    public ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                Map<String, String> data;
                if (exchange.getRequestURI().getPath().equals("/config")) {
                    data = new LinkedHashMap<String, String>(values);
                } else {
                    data = form;
                }
                byte[] out;
                try {
                    out = new JSONObject().put("status", "0").put("data", new JSONObject(data)).toString().getBytes("UTF-8");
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

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Sets a configuration value the server hands out. */
    public void put(String key, String value) {
        values.put(key, value);
    }

    public int requestCount() {
        return requests.get();
    }

    /** Base address, e.g. http://127.0.0.1:PORT; the configuration lives at url() + "/config". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
