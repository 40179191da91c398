/*
 * Small stand-in for the app's feedback server, for runs on loopback: serves
 * POST /api/v1/feedback/upload (application/x-www-form-urlencoded) as FeedbackActivity sends it,
 * checks the required fields and the sign (MD5 hex of description, contact, ei - each only when
 * present - then pkg, type and apkVC, joined in that order), keeps every accepted report and
 * answers {"code":"0"}; a rejected one gets {"code":"1","msg":reason}. Point the app at it with
 * the system property FeedbackActivity.FEEDBACK_URL_PROPERTY = url().
 */
package com.ralsadex.settings.stubserver;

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
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackUploadServer {
    public static final String PATH = "/api/v1/feedback/upload";
    private final HttpServer mServer;
    private final List<Map<String, String>> mReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public FeedbackUploadServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public FeedbackUploadServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PATH;
    }

    /** The accepted reports, oldest first. */
    public List<Map<String, String>> reports() {
        synchronized (mReports) {
            return new ArrayList<>(mReports);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "{\"code\":\"1\",\"msg\":\"POST only\"}";
        } else {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String error = check(form);
            if (error == null) {
                mReports.add(form);
                body = "{\"code\":\"0\",\"msg\":\"ok\"}";
            } else {
                body = "{\"code\":\"1\",\"msg\":\"" + error + "\"}";
            }
        }
        byte[] out = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String check(Map<String, String> form) {
        for (String key : new String[]{"pkg", "type", "apkVC", "sign"}) {
            if (!form.containsKey(key) || form.get(key).isEmpty()) {
                return "missing " + key;
            }
        }
        if (!form.containsKey("description") || form.get("description").trim().isEmpty()) {
            return "missing description";
        }
        StringBuilder signed = new StringBuilder();
        for (String key : new String[]{"description", "contact", "ei"}) {
            if (form.containsKey(key) && !form.get(key).isEmpty()) {
                signed.append(form.get(key));
            }
        }
        signed.append(form.get("pkg")).append(form.get("type")).append(form.get("apkVC"));
        if (!md5(signed.toString()).equals(form.get("sign"))) {
            return "bad sign";
        }
        return null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
