/*
 * Keeps a table of default string settings, fetches their remote values at most once a day, and
 * stores the results in shared preferences for later reads. fecthRemoteData fills the defaults
 * table and then calls fetchDataAndSave. That method starts one background thread only if a day
 * has passed, a network is active and no fetch is already running. The thread joins the table's
 * keys with '|' and signs them together with the device country, model and package. It then POSTs
 * the form to the config endpoint and writes each returned key/value pair through SPUtils.
 * getAdConfig reads a saved value, using the table's default as the fallback, and also triggers
 * the same throttled fetch.
 */
package com.ralsalia.launcher.cloud_controll;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.SignUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudService {

    public static final String SHOW_HOT_WORD = "show_hot_word_new";  //搜索页面热词

    public static final String SHOW_HOT_GAME = "show_hot_game";  //搜索页面热游

    public static final String SHOW_HOT_SITE = "show_hot_site";  //搜索页面热网

    public static final String APP_PUSH_GOTUBE = "app_push_gotube"; //在线视频App是否安装


    public static final String DEFAULT_SEARCH_ENGINE = "default_search_engine"; // 默认搜索引擎

    public static final String ENGINE_GOOGLE_URL = "engine_google_url"; //服务引擎

    public static final String ENGINE_BAIDU_URL = "engine_baidu_url"; //服务引擎

    public static final String ENGINE_BING_URL = "engine_bing_url"; //服务引擎

    public static final String ENGINE_YANDEX_URL = "engine_yandex_url"; //服务引擎

    public static final String ENGINE_YAHOO_URL = "engine_yahoo_url"; //服务引擎

    public static final String SHOW_YANDEX_KEYWORD = "show_yandex_keyword"; //搜索热词(Yandex)

    public static final String SEARCH_ORDER = "search_order"; // 搜索模块排序

    /**
     * cloud key list
     */

    public static final String KEY_WEATHER_BAR = "tct.launcher_show_weather_bar";

    public static final String KEY_SHOW_THEME_GUIDE = "tct.launcher_show_theme_guide"; // use to show theme guide window,default:0 - not show,1 - show

    public static final String KEY_SHOW_SEARCH_TIPS = "tct.launcher_show_search_tips"; // use to show search tips below hot-shot

    public static final String KEY_AD_SCREEN_ON = "tct.ad_screen_on"; // use to control that AD dynamic task request trigger on the key whether it is when screen on

    public static final String KEY_AD_ENTER_SEARCH_PRIVATE = "tct.ad_enter_search_private"; // use to control dynamic ad request when enter search private.

    public static final String KEY_AD_CACHE_FECTH = "tct.ad_cache_fecth"; // use to control dynamic ad request when fecth cache.

    public static final String KEY_AD_NETWORK_AVAIL = "tct.ad_network_avail"; // use to control ad request when network available.

    public static final String KEY_AD_TIMER_REQUEST = "tct.ad_timer_request"; // use to control ad request triggered by timer.

    public static final String KEY_AD_START_LAUNCHER = "tct.ad_start_launcher"; // use to control ad request triggered by start launcher

    public static final String AD_KEY_SIGN_CARD = "tct.launcher_sign_card";

    public static final String AD_KEY_TOOLS_CARD = "tct.launcher_tools_card";

    private static final String TAG = "Cloud_Service";

    /**
     * This is 86,400,000 ms, the minimum gap between remote fetches; 24 * 3600 * 1000 is computed
     * in int arithmetic, fits, and is then widened to long.
     */
    public static final long ONE_DAY_TIME = 24 * 3600 * 1000;
    private static Thread mThread;

    /**
     * Prevents concurrent fetches: fetchDataAndSave only starts a thread after flipping this from
     * false to true, and the thread sets it back after saving.
     */
    public static AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Built once by initFinalKey from the app's manifest meta-data; it stays empty, and is retried
     * on the next call, if building it threw.
     */
    private static String sKeyPrefix = "";
    //cloud
    private static final ArrayMap<String, String> mCloudServiceKeyValue = new ArrayMap<String, String>(64);

    /**
     * Stores a default under the key exactly as given; the table's key set is also the list of
     * keys requested from the server, so every put adds a key to each fetch.
     */
    private static void put(String key, String value){
        mCloudServiceKeyValue.put(key, value);
    }

    /**
     * Stores a default under the prefixed key from initFinalKey, so readers must pass that
     * prefixed form to getAdConfig to get this default back.
     */
    private static void put(String key, String value, Context context) {
        mCloudServiceKeyValue.put(initFinalKey(key, context), value);
    }

    /**
     * Fills params with the five form fields of a config request. The sign is computed over the
     * list keys, country, model, pkg in that order, so changing the order or any value changes the
     * sign. Spaces are stripped from the package name, as Utils does for country and model.
     */
    public static void setParams(Context context, String keys, HashMap<String, String> params) {
        String model = Utils.getDeviceModel();
        String country = Utils.getCountryByMcc(context);

        String pkg = context.getPackageName();
        if (pkg != null) {
            pkg = pkg.replace(" ", "");
        }

        List<String> tempList = new ArrayList<String>();
        tempList.add(keys);
        tempList.add(country);
        tempList.add(model);
        tempList.add(pkg);

        String sign = SignUtil.generateSign(tempList);

        params.put("keys", keys);
        params.put("model", model);
        params.put("country", country);
        params.put("pkg", pkg);
        params.put("sign", sign);
    }

    /**
     * One key/value pair parsed from the server's configuration array; saveConfigToLocal reads the
     * fields directly.
     */
    public static class Entry {
        String mKey;
        String mValue;

        public Entry(String key, String value) {
            mKey = key;
            mValue = value;
        }
    }

    /**
     * Fills the defaults table first so its key set is complete, then starts the throttled fetch
     * for all of those keys.
     */
    public static void fecthRemoteData(Context context) {
        initCloudServiceKeyValue(context);
        fetchDataAndSave(context, mCloudServiceKeyValue.keySet());
    }

    /**
     * Returns at once for an empty key set, which is the case when getAdConfig runs before
     * fecthRemoteData has filled the table.
     */
    private static void fetchDataAndSave(final Context context, final Set<String> keys) {
        if (keys == null || keys.size() <= 0) {
            return;
        }
        // Time of the last started fetch; it is 0 on the first run, so the first call always
        // passes the one-day check.
        long lastTime = (long)SPUtils.get(context, "KEY_LAST_GET_ADCONFIG_TIME", 0L);
        long cur = System.currentTimeMillis();
        if (cur - lastTime > ONE_DAY_TIME) {
            if (isNetworkConnected(context)) {
                if (isRunning.compareAndSet(false, true)) {
                    // The timestamp is saved before the request runs, so a fetch that returns
                    // nothing still blocks further fetches for a day.
                    SPUtils.put(context, "KEY_LAST_GET_ADCONFIG_TIME", System.currentTimeMillis());
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network I/O runs on this worker thread; the results overwrite
                            // earlier saved values key by key.
                            saveConfigToLocal(context, requestTask(context, keys));
                            isRunning.set(false);
                        }
                    });
                    mThread.start();
                }
            }
        }
    }

    /**
     * Counts any active network as connected without checking its state.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null;
    }

    /**
     * Uses the application context, so the worker thread it may start captures that context rather
     * than the caller's. The fallback is the table entry for key, which is null if the table has
     * not been filled or if a prefixed setting is asked for without its prefix.
     */
    public static String getAdConfig(Context context, String key){
        Context applicationContext = context.getApplicationContext();
        String v = SPUtils.get(applicationContext, key, mCloudServiceKeyValue.get(key));
        fetchDataAndSave(applicationContext, mCloudServiceKeyValue.keySet());
        return v;
    }

    public static final String AD_CONFIG_HOST = "https://platform.cloudconfig.example/api/v1/config/keys";
    public static final String AD_CONFIG_HOST_TEST = "http://platform-test2.cloudconfig.example/api/v1/config/keys";

    public static final String AD_KEY_WEATHER_CARD = "tct.launcher_weather_card";
    public static final String AD_KEY_EXCHANGE_CARD = "tct.launcher_exchange_card";
    public static final String AD_KEY_NOTES_CARD = "tct.launcher_notes_card";
    public static final String AD_KEY_CONTACTS_CARD = "tct.launcher_contacts_card";
    public static final String AD_KEY_CALENDAR_CARD = "tct.launcher_calendar_card";
    public static final String AD_KEY_SEARCH_NAVIGATION_CARD = "tct.launcher_search_key_navigation_card";
    public static final String AD_KEY_NAVIGATION_TO_BROWSER = "tct.launcher_navigation_to_browser";
    public static final String AD_KEY_NEWS_FLOW = "tct.launcher_newsflow";
    public static final String AD_KEY_HIBOOST_CARD = "tct.launcher_hiboost_card";

    /**
     * Allow News Flow Country List
     */
    public static final String AD_KEY_TABOOLA_ALLOW_COUNTRY_LIST = "tct.launcher_taboola_news_allow_countries";


    /**
     * Defaults are strings, with flags stored as "true" or "false". The first group is stored
     * under the raw keys, and the later search settings under keys prefixed by initFinalKey.
     * Putting the same key again replaces its value, so repeated calls don't grow the table.
     */
    private static void initCloudServiceKeyValue(Context context){
        put(AD_KEY_EXCHANGE_CARD, "true");
        put(AD_KEY_NOTES_CARD, "true");
        put(AD_KEY_CONTACTS_CARD, "true");
        put(AD_KEY_CALENDAR_CARD, "true");
        put(AD_KEY_WEATHER_CARD, "true");
        put(AD_KEY_SIGN_CARD, "true" );
        put(AD_KEY_TOOLS_CARD, "true");

        put(AD_KEY_TABOOLA_ALLOW_COUNTRY_LIST, "");
        put(AD_KEY_NAVIGATION_TO_BROWSER, "true");   //浏览上网推送
        put(AD_KEY_SEARCH_NAVIGATION_CARD, "true");
        put(AD_KEY_NEWS_FLOW, "true");
        put(AD_KEY_HIBOOST_CARD, "true");
        put(KEY_SHOW_SEARCH_TIPS, "false");
        put(KEY_AD_SCREEN_ON, "false");
        put(KEY_SHOW_THEME_GUIDE, "0");
        put(KEY_AD_ENTER_SEARCH_PRIVATE, "true");
        put(KEY_AD_CACHE_FECTH, "true");
        put(KEY_AD_NETWORK_AVAIL, "true");
        put(KEY_AD_START_LAUNCHER, "true");
        put(KEY_AD_TIMER_REQUEST, "false");
        put(KEY_WEATHER_BAR, "true");

        put(SHOW_HOT_WORD, "false", context);
        put(SHOW_HOT_GAME, "false", context);
        put(SHOW_HOT_SITE, "false", context);
        put(APP_PUSH_GOTUBE, "false", context);

        put(DEFAULT_SEARCH_ENGINE, "1", context);
        put(ENGINE_GOOGLE_URL, "http://rd.redirect-search.example/search?rtag=tla&amp;q=", context);
        put(ENGINE_BAIDU_URL, "http://www.baidu.com/s?wd=", context);
        put(ENGINE_BING_URL, "http://www.bing.com/search?q=", context);
        put(ENGINE_YANDEX_URL, "https://yandex.ru/search/touch/?clid=2297737&amp;text=", context);
        put(ENGINE_YAHOO_URL, "https://ar.search.yahoo.com/yhs/mobile/search?hspart=cheetah&amp;hsimp=yhs-cheetah_055&amp;type=2231102&amp;p=", context);

        put(SHOW_YANDEX_KEYWORD, "false", context);

        put(SEARCH_ORDER, "12345678", context);
    }


    /**
     * Builds "<PROJECT>_<CHANNELKEY>_" from manifest meta-data once and caches it; for example,
     * PROJECT p and CHANNELKEY c turn show_hot_game into p_c_show_hot_game. Returns null for an
     * empty key. If reading the meta-data throws, the key comes back unprefixed.
     */
    public static String initFinalKey(String key, Context context) {
        if(TextUtils.isEmpty(key)) {
            Log.i("ServiceConfig", "the key is invalidate,can't be null");
            return null;
        }
        if(TextUtils.isEmpty(sKeyPrefix)){
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                String city = "hi";
                String country = "google";
                if(appInfo != null) {
                    city =  appInfo.metaData.getString("PROJECT");
                    country = appInfo.metaData.getString("CHANNELKEY");
                }
                sKeyPrefix = city + "_" + country +"_";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sKeyPrefix +key;
    }

    /**
     * Joins keys with '|' in the set's iteration order, so {a, b} gives "a|b|" and then "a|b" once
     * the trailing separator is removed; returns null for a null or empty set.
     */
    private static String createKeysParams(Set<String> set) {
        if (set == null || set.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : set) {
            sb.append(key).append("|");
        }
        sb.deleteCharAt(sb.lastIndexOf("|"));
        return sb.toString();
    }


    /**
     * Writes each entry to preferences under the key the server sent, which is the key getAdConfig
     * later reads.
     */
    private static void saveConfigToLocal(Context context, List<Entry> result) {
        if (context == null) {
            return;
        }
        for (Entry e : result) {
            SPUtils.put(context, e.mKey, e.mValue);
        }
    }


    /**
     * Builds a form body by prefixing each pair with '&' and dropping the first one, so keys=a|b
     * and model=X give "keys=a|b&model=X" in HashMap order. Values are appended without URL
     * encoding.
     */
    public static String getParams(HashMap<String, String> params) {
        String str = "";
        for (Map.Entry<String, String> tempParam : params.entrySet()) {
            str += "&" + tempParam.getKey() + "=" + tempParam.getValue();
        }
        Log.i(TAG, str.substring(1));
        return str.substring(1);
    }

    /**
     * A non-2xx status, a code other than "0", or any exception yields the entries collected so
     * far, often none, rather than null.
     */
    private static ArrayList<Entry> requestCloudConfig(HashMap<String, String> requestBody) {
        HttpURLConnection conn = null;
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        ArrayList<Entry> arrayList = new ArrayList<Entry>();
        try {
            // The "launcher.cloud.url" system property points the request at another server (tests
            // run a local one).
            URL url = new URL(System.getProperty("launcher.cloud.url", AD_CONFIG_HOST));
            conn = (HttpURLConnection) url.openConnection();
            // The 5-second connect and read limits stop the worker thread from waiting
            // indefinitely on a slow server.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("Cache-Control","no-cache");
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestMethod("POST");

            OutputStream os = conn.getOutputStream();
            os.write(getParams(requestBody).getBytes());


            // responseCode / 100 == 2 accepts 200 to 299; other codes are logged and an empty list
            // is returned, and the finally block still disconnects.
            int responseCode = conn.getResponseCode();
            if (responseCode / 100 == 2) {
                is = conn.getInputStream();
            } else {
                Log.i(TAG, responseCode + "");
                return arrayList;
            }
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = -1;
            while ((len = is.read(buf)) != -1){
                bos.write(buf, 0, len);
            }
            // Expects {"code":"0","data":{"configuration":[{"key":...,"value":...}]}}; a missing
            // field throws and is caught below.
            JSONObject object = new JSONObject(bos.toString("UTF-8"));
            Log.i(TAG, object.toString());
            bos.close();
            bos = null;
            if (object.getString("code").equals("0")) {
                JSONArray dataArray = object.getJSONObject("data").getJSONArray("configuration");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    String key = item.getString("key");
                    String value = item.getString("value");
                    arrayList.add(new Entry(key, value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are only closed when a connection was opened; errors while closing are
            // ignored so that disconnect still runs.
            if (conn != null) {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {

                }
                conn.disconnect();
            }
        }
        return arrayList;
    }

    /**
     * Returns null for an empty key set; otherwise signs the keys, posts them and returns the
     * parsed entries.
     */
    public static ArrayList<Entry> requestTask(Context context, Set<String> set) {
        String keys = createKeysParams(set);
        if (keys == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        CloudService.setParams(context, keys, params);
        return CloudService.requestCloudConfig(params);
    }
}
