/*
 * Sends a signed, form-encoded POST to the config server and parses the JSON reply into key/value
 * entries. Keys are joined with "|", the Params object fills the form map, and the map is posted
 * to the chosen host plus the given path. The result is null when there are no keys, the status is
 * not 200, the server code is not "0", or an exception occurs before the list is created.
 * Otherwise a list is returned, which may be empty.
 */
package com.ralsadex.clean.plugin.config.cloud;

import android.content.Context;
import android.util.Log;

import com.ralsadex.clean.plugin.config.cloud.utils.NetUtil;
import com.ralsadex.clean.plugin.config.info.Entry;
import com.ralsadex.clean.plugin.statistic.StatisticApi;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudService {

    /**
     * 云服务请求回调
     */
    public interface CallBack {
        void onFinish(final List<Entry> list);
    }

    /**
     * For example, ["a","b","c"] becomes "a|b|c", and a single key becomes just that key.
     */
    private static String createKeysParams(List<String> keys) {
        if (keys == null || keys.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            sb.append(keys.get(i)).append("|");
        }
        sb.append(keys.get(keys.size() - 1));
        return sb.toString();
    }

    public static List<Entry> requestCloudConfig(final Context context,
                                                      final List<String> keys, final Params params,
                                                      final String url) {
        return requestTask(context, keys, params, url);
    }

    private static List<Entry> requestTask(Context context,
                                                final List<String> keys,
                                                final Params params, final String appendUrl) {
        final String param = createKeysParams(keys);
        // Null or empty keys make no request at all.
        if (param == null) {
            return null;
        }
        final HashMap<String, String> map = new HashMap<>();
        // Which fields and which signature go into the map depends on the Params subclass passed
        // in.
        params.setParams(context, param, map);
        return requestCloudConfig(map, appendUrl);
    }

    private static List<Entry> requestCloudConfig(HashMap<String, String> params, String appendUrl) {
        List<Entry> list = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        JSONObject result;
        try {
            if (HttpApi.isLog && params != null) {
                Log.i(StatisticApi.TAG, "params:" + params.toString());
            }
            String value = null;
            // The host is the test host when isTest is set; otherwise it is the
            // CONFIG_HOST_PROPERTY system property, falling back to AD_CONFIG_HOST. The path is
            // then appended.
            if (HttpApi.isTest) {
                value = HttpApi.AD_CONFIG_HOST_TEST + appendUrl;
            } else {
                value = System.getProperty(HttpApi.CONFIG_HOST_PROPERTY, HttpApi.AD_CONFIG_HOST) + appendUrl;
            }
            conn = NetUtil.generateConnection(value);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // getBytes() with no argument encodes using the platform default charset.
            conn.getOutputStream().write(NetUtil.getParams(params).getBytes());
            int code = conn.getResponseCode();
            if (HttpApi.isLog) {
                Log.i(StatisticApi.TAG, "path:" + value);
                if (params != null) {
                    Log.i(StatisticApi.TAG, "status:" + code);
                }
            }
            // This early return still passes through finally, so the connection is disconnected.
            if (code != 200) {
                return null;
            }
            in = conn.getInputStream();
            result = NetUtil.convert(in);
            if (HttpApi.isLog && params != null) {
                Log.i(StatisticApi.TAG, "result:" + result.toString());
            }
            // getString throws if "code" is missing, which is caught below and yields null.
            String errCode = result.getString("code");
            if (errCode.equals("0")) {
                // The list exists before parsing, so a failure partway through the array returns
                // the entries parsed so far.
                list = new ArrayList<Entry>();
                JSONArray array = result.getJSONObject("data").getJSONArray(
                        "configuration");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    String key = object.getString("key");
                    String v = object.getString("value");
                    list.add(new Entry(key, v));
                }
            }
        } catch (Exception e) {
            if (HttpApi.isLog && params != null) {
                Log.i(StatisticApi.TAG, "error:" + e.toString());
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return list;
    }
}
