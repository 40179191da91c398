/*
 * Small stand-in for the hot-search-word service the search page asks (HotWordsDataUtil), for
 * runs on loopback. It serves, from the words put into it, the words of the country named by the
 * query field "c": {"data":[{"keyword":..,"url":..},..]}, or HTTP 404 when it holds none for that
 * country. Point the app at it with the system property "search.hotword.url" = url("us") (the
 * form the app's own address has: "?...&c=<country>"). requests() counts the requests.
 */
package com.ralsadex.launcherpro.search.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HotWordServer {
    public static final String URL_PROPERTY = "search.hotword.url";

    private final HttpServer mServer;
    /** country -> words, each {"keyword", "url"} */
    private final Map<String, List<Map<String, String>>> mWords =
            Collections.synchronizedMap(new LinkedHashMap<String, List<Map<String, String>>>());
    private final AtomicInteger mRequests = new AtomicInteger();

    public HotWordServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
    }

    public void putWord(String country, String keyword, String url) {
        Map<String, String> word = new LinkedHashMap<>();
        word.put("keyword", keyword);
        word.put("url", url);
        synchronized (mWords) {
            List<Map<String, String>> list = mWords.get(country);
            if (list == null) {
                list = new ArrayList<>();
                mWords.put(country, list);
            }
            list.add(word);
        }
    }

    public String url(String country) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/?refresh=1&c=" + country;
    }

    public int requests() {
        return mRequests.get();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        mRequests.incrementAndGet();
        InputStream in = exchange.getRequestBody();
        while (in.read() != -1) {
            // the app posts an empty form
        }
        String country = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "c".equals(pair.substring(0, eq))) {
                    country = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        List<Map<String, String>> words;
        synchronized (mWords) {
            List<Map<String, String>> held = mWords.get(country);
            words = held == null ? null : new ArrayList<>(held);
        }
        byte[] body;
        int status;
        if (words == null || words.isEmpty()) {
            status = 404;
            body = new byte[0];
        } else {
            status = 200;
            Map<String, Object> answer = new HashMap<>();
            answer.put("data", words);
            body = new Gson().toJson(answer).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
