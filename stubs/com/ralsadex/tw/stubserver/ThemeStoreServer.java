/*
 * Small stand-in for the theme store's own server, for runs on loopback. Every endpoint takes the
 * form POST of the store's API clients (tw.tw.api) and answers, from the data put into it, in the
 * JSON shapes those clients parse: {"status":0,"msg":"ok","compress":0,"data":...}.
 *   latest/themeList      isLatest 1: data.home {count, items[offset..offset+limit)}; else data.latest {items}
 *   theme/detail          id: data.theme, or status 1 for an unknown id
 *   theme/isUpdate        updateParams (comma separated "packageName*version"): data.result for the
 *                         known packages whose version here is newer
 *   home/wallpaperList    offset, limit: data {count, list}
 *   wallpaper/detail      ids (comma separated): data.list
 *   wallpaper/typeList    data {count, list} of the classifications
 *   wallpaper/typeDetail  id, offset, limit: data {name, count, list}
 *   wallpaper/topicList   offset, limit, num: data {count, list of {id, name, wallpaper[num]}}
 *   wallpaper/topicDetail id, offset, limit: data {name, count, list}
 *   banner/themeList, banner/List   data {oldbanner {items}, newbanner {items}}
 *   banner/detail         id: data.theme of the theme the banner leads to
 *   icon/iconList         data.list
 *   online/isChange       data.list of {module, version}
 *   download/count        records the form; data.result true
 *   feedback/save, apk/isUpdate     record the form; status 0
 * An unknown path gets HTTP 404. Point the app at it with the system property
 * ApiCommonHelper.ENV_URI_PROPERTY ("theme.store.api.base") = url(). forms(path) gives the forms
 * posted to a path, oldest first.
 */
package com.ralsadex.tw.stubserver;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThemeStoreServer {
    private static final String PREFIX = "/theme-store-api/api/themeStore/";

    private final HttpServer mServer;
    private final Gson mGson = new Gson();
    private final List<Map<String, Object>> mThemes = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> mWallpapers = new ArrayList<Map<String, Object>>();
    private final Map<String, List<String>> mClassifies = new LinkedHashMap<String, List<String>>();
    private final Map<String, String> mClassifyNames = new LinkedHashMap<String, String>();
    private final Map<String, List<String>> mTopics = new LinkedHashMap<String, List<String>>();
    private final Map<String, String> mTopicNames = new LinkedHashMap<String, String>();
    private final List<Map<String, Object>> mOldBanners = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> mNewBanners = new ArrayList<Map<String, Object>>();
    private final Map<String, String> mBannerThemes = new LinkedHashMap<String, String>();
    private final List<String> mIcons = new ArrayList<String>();
    private final Map<String, Integer> mModules = new LinkedHashMap<String, Integer>();
    private final Map<String, List<Map<String, String>>> mForms = new LinkedHashMap<String, List<Map<String, String>>>();

    public ThemeStoreServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public ThemeStoreServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The API base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PREFIX;
    }

    /** A URL on this server for a file path, e.g. a theme package or a picture. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/files/" + name;
    }

    private final Map<String, byte[]> mFiles = new LinkedHashMap<String, byte[]>();

    public synchronized ThemeStoreServer putFile(String name, byte[] content) {
        mFiles.put(name, content);
        return this;
    }

    public synchronized ThemeStoreServer addTheme(String id, String name, int versionCode, String packageName,
                                                  String packageUrl, String packageMd5, int size) {
        Map<String, Object> theme = new LinkedHashMap<String, Object>();
        theme.put("id", id);
        theme.put("name", name);
        theme.put("versionCode", versionCode);
        theme.put("versionName", versionCode + ".0");
        theme.put("packageName", packageName);
        theme.put("packageUrl", packageUrl);
        theme.put("packageMd5", packageMd5);
        theme.put("size", size);
        theme.put("author", "author of " + name);
        theme.put("description", "description of " + name);
        theme.put("thumbnailUrl", fileUrl(id + "_thumb.png"));
        theme.put("urls", Arrays.asList(fileUrl(id + "_preview0.png"), fileUrl(id + "_preview1.png")));
        mThemes.add(theme);
        return this;
    }

    public synchronized ThemeStoreServer addWallpaper(String id, String author, String url, String md5) {
        Map<String, Object> wallpaper = new LinkedHashMap<String, Object>();
        wallpaper.put("id", id);
        wallpaper.put("type", "Wallpaper");
        wallpaper.put("thumbnailUrl", fileUrl(id + "_thumb.png"));
        wallpaper.put("previewUrl", fileUrl(id + "_preview.png"));
        wallpaper.put("url", url);
        wallpaper.put("author", author);
        wallpaper.put("md5", md5);
        mWallpapers.add(wallpaper);
        return this;
    }

    public synchronized ThemeStoreServer addClassify(String id, String name, String... wallpaperIds) {
        mClassifies.put(id, Arrays.asList(wallpaperIds));
        mClassifyNames.put(id, name);
        return this;
    }

    public synchronized ThemeStoreServer addTopic(String id, String name, String... wallpaperIds) {
        mTopics.put(id, Arrays.asList(wallpaperIds));
        mTopicNames.put(id, name);
        return this;
    }

    /** A banner of the top row (old) or of the content rows (new), leading to a theme. */
    public synchronized ThemeStoreServer addBanner(boolean top, String id, String themeId) {
        Map<String, Object> banner = new LinkedHashMap<String, Object>();
        banner.put("id", id);
        banner.put("bannerUrl", fileUrl(id + "_banner.png"));
        if (top) {
            Map<String, Object> theme = findTheme(themeId);
            banner.put("packageName", theme == null ? null : theme.get("packageName"));
            mOldBanners.add(banner);
        } else {
            banner.put("module", "2");
            banner.put("location", String.valueOf(mNewBanners.size()));
            mNewBanners.add(banner);
        }
        mBannerThemes.put(id, themeId);
        return this;
    }

    public synchronized ThemeStoreServer addIcon(String iconName) {
        mIcons.add(iconName);
        return this;
    }

    /** The version the server reports for a module in online/isChange. */
    public synchronized ThemeStoreServer setModuleVersion(String module, int version) {
        mModules.put(module, version);
        return this;
    }

    public synchronized List<Map<String, String>> forms(String path) {
        List<Map<String, String>> forms = mForms.get(path);
        return forms == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(forms);
    }

    private Map<String, Object> findTheme(String id) {
        for (Map<String, Object> theme : mThemes) {
            if (theme.get("id").equals(id)) return theme;
        }
        return null;
    }

    private Map<String, Object> findWallpaper(String id) {
        for (Map<String, Object> wallpaper : mWallpapers) {
            if (wallpaper.get("id").equals(id)) return wallpaper;
        }
        return null;
    }

    private static int intParam(Map<String, String> form, String name, int def) {
        try {
            return Integer.parseInt(form.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> form) {
        int offset = Math.max(0, intParam(form, "offset", 0));
        int limit = intParam(form, "limit", all.size());
        int end = Math.min(all.size(), offset + Math.max(0, limit));
        return offset >= end ? new ArrayList<T>() : new ArrayList<T>(all.subList(offset, end));
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private List<Map<String, Object>> thumbs(List<String> ids) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String id : ids) {
            Map<String, Object> wallpaper = findWallpaper(id);
            list.add(map("id", id, "thumbnailUrl", wallpaper == null ? null : wallpaper.get("thumbnailUrl")));
        }
        return list;
    }

    private synchronized Object answer(String endpoint, Map<String, String> form) {
        List<Map<String, String>> forms = mForms.get(endpoint);
        if (forms == null) {
            forms = new ArrayList<Map<String, String>>();
            mForms.put(endpoint, forms);
        }
        forms.add(form);
        if (endpoint.equals("latest/themeList")) {
            List<Map<String, Object>> items = page(mThemes, form);
            if (intParam(form, "isLatest", 1) == 1) {
                return map("home", map("count", mThemes.size(), "items", items));
            }
            return map("latest", map("items", items));
        } else if (endpoint.equals("theme/detail")) {
            Map<String, Object> theme = findTheme(form.get("id"));
            return theme == null ? null : map("theme", theme);
        } else if (endpoint.equals("theme/isUpdate")) {
            List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
            String packages = form.get("updateParams");
            for (String token : packages == null ? new String[0] : packages.split(",")) {
                String packageName = token.split("\\*")[0];
                int version = token.contains("*") ? Integer.parseInt(token.substring(token.indexOf('*') + 1)) : 0;
                for (Map<String, Object> theme : mThemes) {
                    if (packageName.equals(theme.get("packageName")) && (Integer) theme.get("versionCode") > version) {
                        result.add(map("packageName", packageName, "packageUrl", theme.get("packageUrl"),
                                "packageMd5", theme.get("packageMd5"), "packageSize", String.valueOf(theme.get("size")),
                                "themId", theme.get("id")));
                    }
                }
            }
            return map("result", result);
        } else if (endpoint.equals("home/wallpaperList")) {
            return map("count", mWallpapers.size(), "list", page(mWallpapers, form));
        } else if (endpoint.equals("wallpaper/detail")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            String ids = form.get("ids");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                Map<String, Object> wallpaper = findWallpaper(id);
                if (wallpaper != null) list.add(wallpaper);
            }
            return map("list", list);
        } else if (endpoint.equals("wallpaper/typeList")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, List<String>> e : mClassifies.entrySet()) {
                List<Map<String, Object>> t = thumbs(e.getValue());
                list.add(map("id", e.getKey(), "name", mClassifyNames.get(e.getKey()),
                        "thumbnailUrl", t.isEmpty() ? null : t.get(0).get("thumbnailUrl"), "total", e.getValue().size()));
            }
            return map("count", list.size(), "list", list);
        } else if (endpoint.equals("wallpaper/typeDetail") || endpoint.equals("wallpaper/topicDetail")) {
            boolean topic = endpoint.equals("wallpaper/topicDetail");
            String id = form.get("id");
            List<String> ids = topic ? mTopics.get(id) : mClassifies.get(id);
            if (ids == null) return null;
            return map("name", topic ? mTopicNames.get(id) : mClassifyNames.get(id), "count", ids.size(),
                    "list", page(thumbs(ids), form));
        } else if (endpoint.equals("wallpaper/topicList")) {
            int num = intParam(form, "num", 3);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, List<String>> e : mTopics.entrySet()) {
                List<String> ids = e.getValue().subList(0, Math.min(num, e.getValue().size()));
                list.add(map("id", e.getKey(), "name", mTopicNames.get(e.getKey()), "wallpaper", thumbs(ids)));
            }
            return map("count", list.size(), "list", page(list, form));
        } else if (endpoint.equals("banner/themeList") || endpoint.equals("banner/List")) {
            return map("oldbanner", map("items", mOldBanners), "newbanner", map("items", mNewBanners));
        } else if (endpoint.equals("banner/detail")) {
            String themeId = mBannerThemes.get(form.get("id"));
            Map<String, Object> theme = themeId == null ? null : findTheme(themeId);
            return theme == null ? null : map("theme", theme);
        } else if (endpoint.equals("icon/iconList")) {
            return map("list", mIcons);
        } else if (endpoint.equals("online/isChange")) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map.Entry<String, Integer> e : mModules.entrySet()) {
                list.add(map("module", e.getKey(), "version", e.getValue()));
            }
            return map("list", list);
        } else if (endpoint.equals("download/count")) {
            return map("result", true);
        } else if (endpoint.equals("feedback/save") || endpoint.equals("apk/isUpdate")) {
            return map();
        }
        return this;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (body == null || body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/files/")) {
            synchronized (this) {
                out = mFiles.get(path.substring("/files/".length()));
            }
            type = "application/octet-stream";
            if (out == null) {
                code = 404;
                out = new byte[0];
            }
        } else if (path.startsWith(PREFIX)) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) body.write(buffer, 0, read);
            Object data = answer(path.substring(PREFIX.length()), parseForm(body.toString("UTF-8")));
            if (data == this) {
                code = 404;
                out = "{\"status\":404}".getBytes("UTF-8");
            } else {
                Map<String, Object> reply = map("status", data == null ? 1 : 0, "msg", data == null ? "not found" : "ok",
                        "compress", 0, "data", data);
                out = mGson.toJson(reply).getBytes("UTF-8");
            }
        } else {
            code = 404;
            out = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }
}
