/*
 * Fetches the hot URL catalogue from a server, turns its JSON into a flat list of HotUrlItem rows
 * and keeps the last good list in a serialized file in the app's files directory. init must be
 * called with a Context before any other method, because the cache file, the network check and the
 * preferences all use the static sContext, and release clears it. loadData posts the request,
 * parses and caches the response, and gives the list or null to the callback. getCache reads the
 * file back, and a day stamp in the default SharedPreferences lets isCacheIsToday tell whether the
 * file was written today.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralsalia.newsflow.delail.util.NetworkUtils;
import com.ralsalia.newsflow.delail.util.TimeFormats;
import com.ralsalia.newsflow.independent.util.GenericCallback;
import com.ralsalia.newsflow.independent.util.L;
import com.ralsalia.newsflow.independent.util.NetClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotUrlData {

    private static final String URL = "https://api.example/BrowserServer/UrlServlet";
    private static Context sContext;
    /**
     * One client is shared by every request.
     */
    private static final NetClient client = new NetClient();

    /** The news server's address when one is set (InformationURL), else URL. */
    private static String getUrl() {
        String base = com.ralsalia.newsflow.delail.information.InformationURL.getBaseUrl();
        return base != null ? base + "BrowserServer/UrlServlet" : URL;
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static void release() {
        sContext = null;
    }

    /**
     * Reads a JSON object whose keys are section titles and whose values are arrays of URL
     * entries. It emits a TYPE_TITLE item per key followed by that key's TYPE_BODY items, so
     * {"A":[x,y]} gives [title A, body x with bodyIndex 0, body y with bodyIndex 1]. Invalid JSON,
     * a missing field or an entry that is not an object makes the whole result null rather than a
     * partial list.
     */
    private static List<HotUrlItem> jsonToBean(String data) {
        List<HotUrlItem> hotUrlItems = new ArrayList<HotUrlItem>();
        try {
            JSONObject jsonObject = new JSONObject(data);

            Iterator<?> titles = jsonObject.keys();
            while (titles.hasNext()) {
                String title = (String) titles.next();
                HotUrlItem section = new HotUrlItem();
                section.itemType = HotUrlItem.TYPE_TITLE;
                section.title = title;
                hotUrlItems.add(section);
                JSONArray array = jsonObject.getJSONArray(title);
                for (int i = 0; i < array.length(); i++) {
                    HotUrlItem body = new HotUrlItem();
                    JSONObject itemBody = (JSONObject) array.get(i);
                    body.itemType = HotUrlItem.TYPE_BODY;
                    body.urlName = itemBody.getString("urlname");
                    body.url = itemBody.getString("urladdress");
                    body.iconUrl = itemBody.getString("icon");
                    body.urlDesc = itemBody.getString("url_desc");
                    // praise_num is read as an int and widened into the long field.
                    body.urlHotNumber = itemBody.getInt("praise_num");
                    body.bodyIndex = i;

                    hotUrlItems.add(body);
                }
            }

            // Fewer than two items cannot hold both a title and a body, so such a result is
            // treated as a failure and returned as null.
            if(hotUrlItems.size() < 2) {
                throw new IllegalStateException("no usefully info");
            }

            return hotUrlItems;
        } catch (Exception e) {
            L.err(e);
            return null;
        }
    }

    /**
     * Parses the response and, only if that gives a usable list, overwrites the cache file and
     * records today's stamp. It returns the list, or null when the text is shorter than two
     * characters, cannot be parsed, or the write fails.
     */
    private static List<HotUrlItem> saveToCache(String jsonString){
        if (jsonString == null || jsonString.length() < 2) {
            return null;
        }

        List<HotUrlItem> hotUrlItems = jsonToBean(jsonString);
        if(hotUrlItems == null || hotUrlItems.size() < 2) {
            return null;
        }

        ObjectOutputStream oos = null;
        try {
            File targetFile = getTargetFile();
            oos = new ObjectOutputStream(new FileOutputStream(targetFile));
            oos.writeObject(hotUrlItems);
            oos.flush();

            // The stamp is written only after the list has been written and flushed, so a failed
            // write leaves the previous stamp unchanged.
            setCacheStamp();

        } catch (Exception e) {
            L.err(e);
            return null;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                }
            }
        }
        return hotUrlItems;
    }

    /**
     * A missing file, any read or cast failure, or a list of fewer than two items all give null.
     */
    public static List<HotUrlItem> getCache() {
        File targetFile = getTargetFile();
        if (!targetFile.exists()) {
            return null;
        }

        List<HotUrlItem> result = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(targetFile);
            ois = new ObjectInputStream(fis);
            result = (List<HotUrlItem>) ois.readObject();

            if(result == null || result.size() < 2) {
                result = null;
            }

        } catch (Exception e) {
            L.err(e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * The file name is fixed, inside the app's private files directory, and this throws a
     * NullPointerException if init has not been called.
     */
    private static File getTargetFile() {
        return new File(sContext.getFilesDir(), "hot_u_Cache_");
    }

    /**
     * With no network the callback gets null at once and null is returned instead of a Call.
     * Otherwise the callback gets the parsed list on success, or null on failure or when the
     * response cannot be parsed or cached.
     */
    public static Call loadData(final GenericCallback<List<HotUrlItem>> callback) {
        if (!NetworkUtils.isNetworkAvailable(sContext)) {
            if (callback != null) {
                callback.callback(null);
            }
            return null;
        }
        final NetClient.RequestStringParams params = new NetClient.RequestStringParams();
        // The request carries one parameter named data, a JSON array asking for all URL types.
        params.put("data", "[{\"urltype\":\"all\"}]");
        return client.post(getUrl(), params, new NetClient.StringCallback() {
            @Override
            public void onSuccess(String response) {
                L.e(response);
                // A response that cannot be parsed leaves the existing cache file untouched.
                List<HotUrlItem> data = saveToCache(response);
                if (callback != null) {
                    callback.callback(data);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    public static boolean isCacheExists() {
        return getTargetFile().exists();
    }

    /**
     * Compares today's date, formatted with TimeFormats.dayFormat, with the stored stamp. A file
     * that exists without a stamp returns false, because the stamp is null.
     */
    public static boolean isCacheIsToday() {
        if(!isCacheExists()) return false;
        String cacheDate = getCacheStamp();
        String today = TimeFormats.dayFormat.format(new Date());
        return today.equals(cacheDate);
    }

    private static String getCacheStamp() {
        return PreferenceManager.getDefaultSharedPreferences(sContext)
                .getString("hot_url_cache_time", null);
    }

    private static void setCacheStamp() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(sContext);
        String todayStamp = TimeFormats.dayFormat.format(new Date());
        preferences
                .edit()
                .putString("hot_url_cache_time", todayStamp)
                .apply();
    }

    /**
     * Starts false and, once setHotUrlActivityOpened writes true, stays true, since nothing here
     * resets it.
     */
    public static boolean hasOpenedHotUrlActivity() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(sContext);
        return preferences.getBoolean("hot_url_activity_opened", false);
    }

    public static void setHotUrlActivityOpened() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(sContext);
        preferences
                .edit()
                .putBoolean("hot_url_activity_opened", true)
                .apply();
    }

    public static void notifyLoadDataIfNeeded(boolean emptyIfNoCache) {
    }
}
