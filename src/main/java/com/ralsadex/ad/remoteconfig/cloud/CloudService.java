/*
 * Fetches boolean remote-config switches for a list of keys by POSTing a form body to the config
 * endpoint and parsing the JSON reply into Entry objects. The public requestCloudConfig joins the
 * keys with "|", lets a Params instance fill the request map with the keys, device fields and a
 * sign, then hands that map to the private overload that does the HTTP exchange. Every failure
 * inside that exchange is reported through StatisticApi as an "ad_config_fail" event and yields
 * null. Callers must therefore treat null (failure, or no keys) differently from an empty list.
 */
package com.ralsadex.ad.remoteconfig.cloud;

import android.content.Context;
import android.util.Log;

import com.ralsadex.ad.remoteconfig.cloud.utils.NetUtil;
import com.ralsadex.ad.remoteconfig.info.Entry;
import com.ralsadex.ad.remoteconfig.statistic.StatisticApi;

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
     * Values for the errorType field of failure events, sent as the strings "1" and "2":
     * NETWORK_ERROR covers a bad HTTP status and any exception, SEVICE_ERROR a service code other
     * than "0".
     */
    private static final int NETWORK_ERROR = 1;
    private static final int SEVICE_ERROR = 2;

    /**
     * Returns null when the status is not 200, when the service code is not "0", or when an
     * exception is thrown, including during parsing. Each of these sends a failure event. An empty
     * "configuration" array gives an empty list.
     */
    private static List<Entry> requestCloudConfig(final Context context, final HashMap<String, String> params) {
        InputStream in = null;
        HttpURLConnection conn = null;
        List<Entry> results = null;
        int status = -1;
        // HttpApi.isDebug is read on every call, so changing it switches later requests between
        // the test and production hosts, which share the same path.
        final String path = HttpApi.isDebug ? HttpApi.AD_CONFIG_HOST_TEST + HttpApi.AD_CONFIG_URL : HttpApi.AD_CONFIG_HOST + HttpApi.AD_CONFIG_URL;
        final String method = "POST";
        try {
            if (HttpApi.isLog && params != null) {
                Log.i("ad_config", "params:" + params.toString());
            }
            conn = NetUtil.generateConnection(path);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setRequestMethod(method);
            conn.setDoOutput(true);
            // The body is the map joined into key=value pairs by NetUtil.getParams and turned into
            // bytes with the platform default charset. getResponseCode then blocks until a status
            // arrives or the timeouts set in generateConnection expire.
            conn.getOutputStream().write(NetUtil.getParams(params).getBytes());
            status = conn.getResponseCode();
            if (HttpApi.isLog) {
                Log.i("ad_config", "path:" + path);
                if (params != null) {
                    Log.i("ad_config", "status:" + status);
                }
            }
            // The failure event carries the HTTP status as its code. For example, a 500 reply
            // sends errorType "1" with code "500".
            if (status != HttpURLConnection.HTTP_OK) {
                CloudService.reportAdFail(context, String.valueOf(NETWORK_ERROR), String.valueOf(status));
                return results;
            }
            in = conn.getInputStream();
            JSONObject result = NetUtil.convert(in);
            if (HttpApi.isLog && params != null) {
                Log.i("ad_config", "result:" + result.toString());
            }
            final String code = result.getString("code");
            // code is read with getString, so a reply without it throws and is reported as a
            // network error, not a service error.
            if (!code.equals("0")) {
                CloudService.reportAdFail(context, String.valueOf(SEVICE_ERROR), code);
                return results;
            }
            results = new ArrayList<>();
            // Each element needs "key" and "value" fields. One malformed element throws, and the
            // catch then discards the whole list instead of returning the entries parsed so far.
            JSONArray array = result.getJSONObject("data").getJSONArray("configuration");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Boolean.valueOf is true only for "true" in any letter case: "TRUE" gives true,
                // while "1" or "on" give false.
                results.add(new Entry(obj.getString("key"), Boolean.valueOf(obj.getString("value"))));
            }
        } catch (Exception e) {
            results = null;
            if (HttpApi.isLog && params != null) {
                Log.i("ad_config", "error:" + e.toString());
            }
            CloudService.reportAdFail(context, String.valueOf(NETWORK_ERROR), e.getMessage());
        } finally {
            // The stream and connection are released on every path, including the early returns,
            // because those returns also pass through this finally block.
            if (in != null) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        return results;
    }

    /**
     * Returns null without any network call or failure event when keys is null or empty. params
     * must be non-null whenever keys is non-empty.
     */
    public static List<Entry> requestCloudConfig(final Context context, final List<String> keys, final com.ralsadex.ad.remoteconfig.cloud.Params params) {
        return requestTask(context, keys, params);

    }

    private static List<Entry> requestTask(final Context context, final List<String> keys, final com.ralsadex.ad.remoteconfig.cloud.Params params) {
        final String values = createKeysParams(keys);
        if (values == null) {
            return null;
        } else {
            HashMap<String, String> param = new HashMap<String, String>();
            params.setParams(context, values, param);
            return requestCloudConfig(context, param);
        }
    }

    /**
     * Joins keys with "|" and no trailing separator: ["a", "b", "c"] gives "a|b|c" and ["a"] gives
     * "a". Null or empty input gives null.
     */
    private static String createKeysParams(final List<String> keys) {
        if (keys == null || keys.size() == 0) {
            return null;
        }  else {
            StringBuilder keysBuilder = new StringBuilder();
            for (int i = 0; i < keys.size() - 1; i++) {
                keysBuilder.append(keys.get(i));
                keysBuilder.append("|");
            }
            keysBuilder.append(keys.get(keys.size() - 1));
            return keysBuilder.toString();
        }
    }

    /**
     * Builds the event map from the given type and code, a fixed SDK version string and the
     * current network label from NetUtil.getNetworkType, then passes it to the StatisticApi
     * singleton.
     */
    private static void reportAdFail(final Context context, final String errorType, final String code) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("errorType", errorType);
        params.put("code", code);
        params.put("sdkVc", "1.0.1.7");
        params.put("network", NetUtil.getNetworkType(context));
        StatisticApi.getInstance().onEvent("ad_config_fail", params);
    }
}
