/*
 * Small stand-in for the cleaner's own server, for runs on loopback. It serves, from the data put
 * into it:
 *   GET  /api/v1/librarys                 the cloud databases (UpdateDbBean: versionName,
 *                                         versionId, versionType, url, sha1 per library)
 *   GET  /api/v1/resultPageCards/queryResultPageCard/resultPageType/{type}
 *                                         the cards of that result page (RecommendResponse)
 *   GET  /files/{name}                     a file put in with addFile (e.g. a cloud database .7z)
 *   POST /api/v1/clouds                    the cloud control configuration: every section put in
 *                                         with putCloudSection (CloudControlResponseBean's data)
 * Every answer is {"code":"200","message":"ok","data":...} (or the code set with answerCode, as
 * the server does when it refuses a request); an unknown path or method gets HTTP 404 with
 * {"code":"404"}. Point the app at it with the system property ABizLogic.BASE_URL_PROPERTY
 * ("cleaner.server.url") = url(). requests() lists the paths asked for, oldest first, bodies()
 * the request bodies.
 */
package com.ralrobex.spaceplus.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CleanerServer {
    public static final String LIBRARIES = "/api/v1/librarys";
    public static final String CARDS = "/api/v1/resultPageCards/queryResultPageCard/resultPageType/";
    public static final String FILES = "/files/";
    public static final String CLOUDS = "/api/v1/clouds";

    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    private final List<Map<String, Object>> mLibraries = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final Map<String, List<Map<String, Object>>> mCards = Collections.synchronizedMap(new LinkedHashMap<String, List<Map<String, Object>>>());
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> mBodies = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Object> mCloudSections = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private volatile String mAnswerCode = "200";
    private final Map<String, byte[]> mFiles = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());

    public CleanerServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public CleanerServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    public List<String> bodies() {
        synchronized (mBodies) {
            return new ArrayList<String>(mBodies);
        }
    }

    /** Puts a section (e.g. "cleaningRules", "advertisement") of the cloud control configuration. */
    public CleanerServer putCloudSection(String name, Object section) {
        mCloudSections.put(name, section);
        return this;
    }

    public CleanerServer addLibrary(String versionName, String versionId, int versionType, String url, String sha1) {
        Map<String, Object> library = new LinkedHashMap<String, Object>();
        library.put("versionName", versionName);
        library.put("versionId", versionId);
        library.put("versionType", versionType);
        library.put("url", url);
        library.put("sha1", sha1);
        mLibraries.add(library);
        return this;
    }

    /** Adds a card (RecommendDisplayBean fields, e.g. type, title, icon, content, target) to a page. */
    public CleanerServer addCard(String pageType, Map<String, Object> card) {
        synchronized (mCards) {
            List<Map<String, Object>> cards = mCards.get(pageType);
            if (cards == null) {
                cards = new ArrayList<Map<String, Object>>();
                mCards.put(pageType, cards);
            }
            cards.add(card);
        }
        return this;
    }

    /** Serves content at url() + "files/" + name; returns that URL. */
    public String addFile(String name, byte[] content) {
        mFiles.put(name, content);
        return url() + "files/" + name;
    }

    /** The code the server answers known APIs with, e.g. "500" while it can't serve them. */
    public CleanerServer answerCode(String code) {
        mAnswerCode = code;
        return this;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        mRequests.add(method + " " + path);
        mBodies.add(drain(exchange.getRequestBody()));
        if ("GET".equals(method) && path.startsWith(FILES) && mFiles.containsKey(path.substring(FILES.length()))) {
            byte[] file = mFiles.get(path.substring(FILES.length()));
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            OutputStream os = exchange.getResponseBody();
            os.write(file);
            os.close();
            return;
        }
        Object data = null;
        boolean found = true;
        if ("GET".equals(method) && LIBRARIES.equals(path)) {
            synchronized (mLibraries) {
                data = new ArrayList<Map<String, Object>>(mLibraries);
            }
        } else if ("GET".equals(method) && path.startsWith(CARDS) && path.length() > CARDS.length()) {
            String pageType = path.substring(CARDS.length());
            List<Map<String, Object>> cards;
            synchronized (mCards) {
                cards = mCards.containsKey(pageType)
                        ? new ArrayList<Map<String, Object>>(mCards.get(pageType))
                        : new ArrayList<Map<String, Object>>();
            }
            Map<String, Object> page = new LinkedHashMap<String, Object>();
            page.put("resultPageCardsList", cards);
            data = page;
        } else if ("POST".equals(method) && CLOUDS.equals(path)) {
            synchronized (mCloudSections) {
                data = new LinkedHashMap<String, Object>(mCloudSections);
            }
        } else {
            found = false;
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", found ? mAnswerCode : "404");
        answer.put("message", found ? ("200".equals(mAnswerCode) ? "ok" : "refused") : "no such api: " + method + " " + path);
        if (data != null) {
            answer.put("data", data);
        }
        byte[] out = mGson.toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(found ? 200 : 404, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String drain(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) >= 0) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
