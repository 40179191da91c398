/*
 * Loopback replacement for the news SDK's statistics server: /stat/logs takes a log request as a
 * JSON body, /stat/feedback takes it as the form field "json". Each received request is kept and
 * answered with {"code":0,"received":<number of events>}; a body that is not a log request gets
 * HTTP 400. Point the SDK at it with the system property "nova.server" (see UrlConfig).
 */
package com.ralledor.stub;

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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NovaLogServer {
    private final HttpServer server;
    private final List<JSONObject> logs = new CopyOnWriteArrayList<JSONObject>();

    public NovaLogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/stat/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                int status = 200;
                String answer;
                try {
                    String json = body;
                    if (exchange.getRequestURI().getPath().endsWith("/feedback")) {
                        json = null;
                        for (String pair : body.split("&")) {
                            if (pair.startsWith("json=")) {
                                json = URLDecoder.decode(pair.substring(5), "UTF-8");
                            }
                        }
                    }
                    JSONObject log = new JSONObject(json);
                    logs.add(log);
                    answer = "{\"code\":0,\"received\":" + log.getJSONArray("operationp").length() + "}";
                } catch (Exception e) {
                    status = 400;
                    answer = "{\"code\":1}";
                }
                byte[] out = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The base address, e.g. http://127.0.0.1:PORT. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<JSONObject> logs() {
        return logs;
    }

    public void stop() {
        server.stop(0);
    }
}
