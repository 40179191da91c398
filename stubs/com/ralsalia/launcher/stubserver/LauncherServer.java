/*
 * Small stand-in for the servers the launcher's cards talk to, for runs on loopback. It serves,
 * from the data put into it:
 *   POST /horo          the day's star-sign fortunes (SignDataUtil): form fields date, lang, star;
 *                       answers {"msg":"success","code":0,"data":{"fortunes":[...],
 *                       "defaultConstellationId":...}} for a date and language it holds, else
 *                       HTTP 404.
 *   GET  /api/live      exchange rates (ForeignExchangeRequester): query source, currencies,
 *                       access_key; answers {"success":true,"source":S,"quotes":{S+C: rate}} for
 *                       each asked currency it holds a rate for (rates are stored against USD and
 *                       converted to the source), {"success":false} without an access_key.
 *   POST /api/v1/config/keys  cloud control (CloudService): form field keys = "a|b|..."; answers
 *                       {"code":"0","data":{"configuration":[{"key","value"}...]}} with the asked
 *                       keys it holds a value for.
 *   GET  /sign          the star-sign page (SignWebActivity), the HTML given to setSignPage; 404
 *                       until one is given.
 * Point the app at it with the system properties "launcher.sign.url" = url() + "horo",
 * "launcher.sign.page.url" = url() + "sign",
 * "launcher.exchange.url" = url() + "api/live" and "launcher.cloud.url" = url() +
 * "api/v1/config/keys". requests() lists the paths asked for.
 */
package com.ralsalia.launcher.stubserver;

import com.google.gson.Gson;
import com.ralsadex.stubserver.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LauncherServer extends LoopbackServer {

    private final Gson mGson = new Gson();
    /** date + "/" + lang -> fortunes */
    private final Map<String, List<Map<String, Object>>> mFortunes = Collections.synchronizedMap(new LinkedHashMap<String, List<Map<String, Object>>>());
    /** currency -> units per US dollar */
    private final Map<String, Double> mUsdRates = Collections.synchronizedMap(new LinkedHashMap<String, Double>());
    private volatile String mSignPage;
    private final Map<String, String> mCloudValues = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    public LauncherServer() throws IOException {
        create();
    }

    public LauncherServer start() {
        startServer();
        return this;
    }

    /** The base URL, ending in "/". */
    public String url() {
        return baseUrl();
    }

    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    /** Adds the fortune of one star sign (id 1..12) for a date (yyyyMMdd) and language. */
    public LauncherServer addFortune(String date, String lang, int id, int mood, int love, int money, int career, String content) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("id", id);
        f.put("mood", mood);
        f.put("love", love);
        f.put("money", money);
        f.put("career", career);
        f.put("content", content);
        String key = date + "/" + lang;
        synchronized (mFortunes) {
            List<Map<String, Object>> list = mFortunes.get(key);
            if (list == null) {
                list = new ArrayList<Map<String, Object>>();
                mFortunes.put(key, list);
            }
            list.add(f);
        }
        return this;
    }

    /** Sets how many units of the currency one US dollar buys. */
    public LauncherServer setUsdRate(String currency, double rate) {
        mUsdRates.put(currency, rate);
        return this;
    }

    /** Sets the HTML of the star-sign page. */
    public LauncherServer setSignPage(String html) {
        mSignPage = html;
        return this;
    }

    /** Sets the cloud-control value of a key. */
    public LauncherServer setCloudValue(String key, String value) {
        mCloudValues.put(key, value);
        return this;
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        mRequests.add(path);
        try {
            if ("/horo".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parse(readBody(exchange.getRequestBody()));
                List<Map<String, Object>> fortunes = mFortunes.get(form.get("date") + "/" + form.get("lang"));
                if (fortunes == null) {
                    answer(exchange, 404, "{\"msg\":\"no data\",\"code\":1}");
                    return;
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("fortunes", fortunes);
                data.put("defaultConstellationId", form.get("star"));
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                body.put("msg", "success");
                body.put("data", data);
                body.put("code", 0);
                answer(exchange, 200, mGson.toJson(body));
            } else if ("/api/live".equals(path) && "GET".equals(exchange.getRequestMethod())) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                String source = query.get("source");
                Double sourceRate = source == null ? null : mUsdRates.get(source);
                if (query.get("access_key") == null || query.get("access_key").isEmpty() || sourceRate == null) {
                    body.put("success", false);
                    answer(exchange, 200, mGson.toJson(body));
                    return;
                }
                Map<String, Double> quotes = new LinkedHashMap<String, Double>();
                String currencies = query.get("currencies");
                if (currencies != null) {
                    for (String c : currencies.split(",")) {
                        Double rate = mUsdRates.get(c);
                        if (rate != null) {
                            quotes.put(source + c, rate / sourceRate);
                        }
                    }
                }
                body.put("success", true);
                body.put("source", source);
                body.put("timestamp", System.currentTimeMillis() / 1000);
                body.put("quotes", quotes);
                answer(exchange, 200, mGson.toJson(body));
            } else if ("/api/v1/config/keys".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parse(readBody(exchange.getRequestBody()));
                List<Map<String, String>> configuration = new ArrayList<Map<String, String>>();
                String keys = form.get("keys");
                if (keys != null) {
                    for (String key : keys.split("\\|")) {
                        String value = mCloudValues.get(key);
                        if (value != null) {
                            Map<String, String> item = new LinkedHashMap<String, String>();
                            item.put("key", key);
                            item.put("value", value);
                            configuration.add(item);
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("configuration", configuration);
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                body.put("code", form.get("sign") == null ? "1" : "0");
                body.put("data", data);
                answer(exchange, 200, mGson.toJson(body));
            } else if ("/sign".equals(path) && mSignPage != null) {
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                byte[] page = mSignPage.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
            } else {
                answer(exchange, 404, "{}");
            }
        } finally {
            exchange.close();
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

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(k, v);
        }
        return map;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
