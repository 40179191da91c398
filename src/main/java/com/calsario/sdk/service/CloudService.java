/*
 * Fetches remote configuration values by HTTP POST and caches them in preferences through SPUtils.
 * getAdConfig returns the cached value at once, and at most once per 24 hours, when a network is
 * active and no fetch is running, it starts a thread that requests the fixed key list in
 * mConfigKeys, whatever key was asked for. requestTask builds a form body of keys, model, country,
 * package and a sign over them. requestCloudConfig posts that body and parses the reply into Entry
 * pairs. The fetch thread keeps only the entries for requested keys and writes each one to
 * preferences under its own key.
 */
package com.calsario.sdk.service;

import android.content.Context;
import android.net.ConnectivityManager;

import com.calsario.sdk.StatisticsSdk;
import com.calsario.sdk.tools.LogUtils;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.SignUtil;
import com.calsario.sdk.tools.SystemAttrTool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取云端相关配置
 */

public class CloudService {
    //带id sign验证
    public final static String AD_CONFIG_HOST = "https://platform.config-service.example/api/v1/config/keys";
    /**
     * Used when StatisticsSdk.isDebug is true. The system property "statistics.config.url"
     * overrides both endpoints.
     */
    public final static String AD_CONFIG_HOST_TEST = "http://platform-test.config-service.example/api/v1/config/keys";

    /**
     * Both the requested key and the preference key its value is cached under.
     */
    public final static String STATISTICS_UPLOAD_SIZE_THRESHOLD = "statistics_upload_size_threshold";//上传文件阈值
    /**
     * 1024 * 40 = 40,960 bytes.
     */
    public final static long UPLOAD_MAX_BYTES = 1024L * 40;
    /**
     * Keys fetched by every background refresh; the static block fills it with one entry.
     */
    private final static ArrayList<String> mConfigKeys;
    /**
     * Minimum gap between fetches, 86,400,000 ms.
     */
    private static final long ONE_DAY_TIME = 1000 * 60 * 60 * 24;

    /**
     * Holds the thread started by the latest fetch.
     */
    private static Thread mThread;
    /**
     * compareAndSet lets only one fetch thread start at a time, and the thread sets the flag back
     * to false when it ends.
     */
    public static AtomicBoolean isRunning = new AtomicBoolean(false);

    static {
        mConfigKeys = new ArrayList<String>() {{
            add(STATISTICS_UPLOAD_SIZE_THRESHOLD);
        }};
    }

    /**
     * Joins the keys with "|": ["a","b","c"] gives "a|b|c", and a single key gives just that key.
     * A null or empty list gives null, which requestTask treats as nothing to request.
     */
    private static String createKeysParams(List<String> keys) {
        if (keys == null || keys.size() == 0) return null;
        StringBuilder sb = new StringBuilder();
        // The loop stops one short so the last key is appended without a trailing separator.
        for (int i = 0; i < keys.size() - 1; i++) {
            sb.append(keys.get(i));
            sb.append("|");
        }
        sb.append(keys.get(keys.size() - 1));
        return sb.toString();
    }

    /**
     * 请求查询云端配置
     *
     * @param context
     * @param keys
     * @return
     */
    public static ArrayList<Entry> requestTask(Context context, List<String> keys) {
        // Returns null when there are no keys. Otherwise it returns a list, which is empty if the
        // request or parsing fails.
        String keysParams = createKeysParams(keys);
        if (keysParams == null) {
            return null;
        }

        HashMap<String, String> statisticsConfigs = new HashMap<>();
        setParams(context, keysParams, statisticsConfigs);
        return requestCloudConfig(statisticsConfigs);
    }

    /**
     * getAdConfig
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getAdConfig(final Context context, String key, String defaultValue) {
        // The value returned is read before any fetch starts, so a refreshed value shows up only
        // on a later call after the thread has saved it.
        String data = SPUtils.get(context, key, defaultValue);
        fetchDataAndSave(context, mConfigKeys);
        return data;
    }

    private static void fetchDataAndSave(final Context context, final List<String> keys) {
        // The default of 0 means the first call is always past the 24-hour gap.
        long lastGetAdConfigTime = SPUtils.get(context, "KEY_STATISTICS_LAST_GET_ADCONFIG_TIME", 0L);
        // compareAndSet is evaluated last, so the flag is taken only when the time and network
        // checks already pass.
        if ((System.currentTimeMillis() - lastGetAdConfigTime) > ONE_DAY_TIME
                && isNetworkConnected(context) && isRunning.compareAndSet(false, true)) {
            // The timestamp is written before the request, so a failed fetch still waits a full
            // day before the next try.
            SPUtils.put(context, "KEY_STATISTICS_LAST_GET_ADCONFIG_TIME", System.currentTimeMillis());
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Entry> entities = requestTask(context, keys);
                    List<Entry> requested = new ArrayList<>();
                    if (entities != null) {
                        for (Entry entry : entities) {
                            // Drops null entries and any keys the server returns that were not
                            // requested.
                            if (entry != null && keys.contains(entry.mKey)) {
                                requested.add(entry);
                            }
                        }
                    }
                    // After a failure the list is empty, so nothing is written and earlier cached
                    // values remain.
                    saveConfigToLocal(context, requested);
                    isRunning.set(false);
                }
            });
            mThread.start();
        }
    }

    /**
     * Each value is stored as a String under its entry's key.
     */
    private static void saveConfigToLocal(Context context, List<Entry> entities) {
        for (Entry entry : entities) {
            SPUtils.put(context, entry.mKey, entry.mValue);
        }
    }

    /**
     * generate params
     *
     * @param context
     * @param keys
     * @param params
     */
    public static void setParams(Context context, String keys, HashMap<String, String> params) {
        String model = SystemAttrTool.getDeviceModel();
        String country = SystemAttrTool.getCountryByMcc(context);
        String pkg = context.getPackageName();
        // The list order keys, country, model, package is the input given to
        // SignUtil.generateSign. The params map carries the same four values plus the resulting
        // sign.
        List<String> signList = new ArrayList<>();
        signList.add(keys);
        signList.add(country);
        signList.add(model);
        signList.add(pkg);
        String sign = SignUtil.generateSign(signList);
        params.put("keys", keys);
        params.put("model", model);
        params.put("country", country);
        params.put("pkg", pkg);
        params.put("sign", sign);
    }

    /**
     * Each entry is appended as "&key=value", then the leading "&" is dropped. For example,
     * keys=a|b becomes "keys=a%7Cb". HashMap gives no fixed order, and setParams always supplies
     * five entries, so the string is never empty here.
     */
    public static String getParams(HashMap<String, String> config) {
        String params = "";
        Set<Map.Entry<String, String>> set = config.entrySet();

        for (Map.Entry<String, String> entry : set) {
            params = params + "&" + encodeParam(entry.getKey()) + "=" + encodeParam(entry.getValue());
        }
        LogUtils.D(params.substring(1));
        return params.substring(1);
    }

    private static String encodeParam(String value) {
        // String.valueOf turns null into "null" before encoding. UTF-8 is always supported, so the
        // catch just returns the raw text.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Returns an empty list on a non-2xx status, on a code other than "0", or on any exception,
     * which is caught and printed.
     */
    private static ArrayList<Entry> requestCloudConfig(HashMap<String, String> config) {
        ArrayList<Entry> entries = new ArrayList<>();
        InputStream in = null;
        ByteArrayOutputStream out = null;
        HttpURLConnection connection = null;
        try {
            String statisticsConfigHost = System.getProperty("statistics.config.url", StatisticsSdk.isDebug ? AD_CONFIG_HOST_TEST : AD_CONFIG_HOST);
            URL url = new URL(statisticsConfigHost);
            connection = (HttpURLConnection) url.openConnection();
            // 5-second connect and read timeouts.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            connection.setDoInput(true);
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            // URLEncoder output is ASCII, so the default charset of getBytes does not change the
            // bytes.
            outputStream.write(getParams(config).getBytes());
            int statusCode = connection.getResponseCode();
            // Integer division maps 200–299 to 2.
            if (statusCode / 100 == 2) {//statusCode 2xx
                in = connection.getInputStream();
                out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                // Expected reply shape:
                // {"code":"0","data":{"configuration":[{"key":…,"value":…}]}}.
                JSONObject obj = new JSONObject(out.toString("UTF-8"));
                LogUtils.D(obj.toString());
                out.close();
                if (obj.getString("code").equals("0")) {
                    JSONArray dataArray = obj.getJSONObject("data").getJSONArray("configuration");
                    // A malformed item throws into the catch and ends the loop, but entries added
                    // before it are still returned.
                    for (int i = 0, N = dataArray.length(); i < N; i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        String key = item.getString("key");
                        String value = item.getString("value");
                        entries.add(new Entry(key, value));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream a second time has no effect, so the earlier close is
            // harmless.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return entries;
    }

    /**
     * 判断是否存在网络连接。
     *
     * @return 返回true时表示当前已经连接了网络，false表示网络未连接
     */
    private static boolean isNetworkConnected(Context context) {
        // Any non-null active network counts as connected, and a missing service gives false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (cm.getActiveNetworkInfo() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A key/value pair from the reply. Its package-private fields are read by fetchDataAndSave and
     * saveConfigToLocal.
     */
    public static class Entry {
        String mKey;
        String mValue;

        public Entry(String key, String value) {
            mKey = key;
            mValue = value;
        }
    }
}
