/*
 * Stand-in for the side screen plugin's update server, on loopback only: a real HTTP server
 * (com.sun.net.httpserver) answering from a data set (JSON: "plugins", a list of
 * {package_name, versionCode, versionName, forceUpdate, file}) and the plugin files it names.
 * The update check (POST, form fields package_name and plugin_version_code) gets status 0 with
 * the newest listed plugin of that package above the posted version, status 0 without data when
 * there is none, or status 1 when a field is missing; downloadUrl points at GET download/<file>,
 * which serves the file's bytes (404 for an unknown file). Point the code at it with the system
 * property "lscreen.update.url".
 */
package com.ralsadex.mie.launcher.lscreen.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsadex.stubserver.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateServer extends LoopbackServer {

    private final JsonObject mData;
    private final Map<String, byte[]> mFiles;
    private final List<String> mRequests = new ArrayList<String>();

    public UpdateServer(String json, Map<String, byte[]> files) {
        mData = new JsonParser().parse(json).getAsJsonObject();
        mFiles = files;
    }

    public synchronized void start() throws IOException {
        create();
        startServer();
    }

    /** The update check's address. */
    public String getUpdateUrl() {
        return baseUrl() + "screen1update";
    }

    /** "METHOD path" of every request, in order; the check's form follows after a space. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(mRequests);
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if ("POST".equals(method) && path.equals("/screen1update")) {
            String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
            record(method + " " + path + " " + form);
            body = check(parseForm(form)).toString().getBytes("UTF-8");
        } else if ("GET".equals(method) && path.startsWith("/download/")) {
            record(method + " " + path);
            body = mFiles.get(path.substring("/download/".length()));
            type = "application/vnd.android.package-archive";
        } else {
            record(method + " " + path);
        }
        int status = body == null ? 404 : 200;
        if (body == null) {
            body = "not found".getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private synchronized void record(String request) {
        mRequests.add(request);
    }

    private JsonObject check(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        String pkg = form.get("package_name");
        String version = form.get("plugin_version_code");
        if (pkg == null || version == null || !version.matches("\\d+")) {
            answer.addProperty("status", 1);
            answer.addProperty("msg", "package_name and plugin_version_code are required");
            return answer;
        }
        JsonObject newest = null;
        for (JsonElement e : mData.getAsJsonArray("plugins")) {
            JsonObject p = e.getAsJsonObject();
            int code = p.get("versionCode").getAsInt();
            if (pkg.equals(p.get("package_name").getAsString()) && code > Integer.parseInt(version)
                    && (newest == null || code > newest.get("versionCode").getAsInt())) {
                newest = p;
            }
        }
        answer.addProperty("status", 0);
        if (newest != null) {
            JsonObject data = new JsonObject();
            data.add("versionCode", newest.get("versionCode"));
            data.add("versionName", newest.get("versionName"));
            data.add("forceUpdate", newest.get("forceUpdate"));
            data.addProperty("downloadUrl", baseUrl() + "download/" + newest.get("file").getAsString());
            answer.add("data", data);
        }
        return answer;
    }
}
