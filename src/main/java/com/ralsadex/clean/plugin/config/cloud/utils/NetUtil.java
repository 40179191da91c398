/*
 * HTTP helpers for fetching configuration. getParams flattens a map into a query string, and
 * generateConnection opens a connection with fixed timeouts; for https URLs it also sets a TLS
 * socket factory from getTlsOnlySocketFactory and a host-name check. convert reads a response
 * stream into a JSONObject. isNetworkAvailable lets a caller skip a request when no active network
 * is usable.
 */
package com.ralsadex.clean.plugin.config.cloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [Brief Description]
 * http工具类。
 * 功能：遍历参数，生产连接，通过输入流生成json数据.
 */

public class NetUtil {
    /**
     * 输入流数据转json
     */
    public static JSONObject convert(InputStream inputStream) throws IOException, JSONException {
        // Reads the whole stream into memory in 1 KB chunks until read returns -1. The input
        // stream is not closed here, so the caller still owns it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        // ByteArrayOutputStream.toString() decodes with the platform default charset. A body that
        // is not one JSON object makes the JSONObject constructor throw JSONException.
        String result = baos.toString();
        baos.close();
        return new JSONObject(result);
    }

    /**
     * 生成连接
     */
    public static HttpURLConnection generateConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url)
                .openConnection();
        // Any failure while setting up TLS is swallowed, including the IllegalArgumentException
        // from getTlsOnlySocketFactory. In that case the connection is still returned, with the
        // platform's default socket factory and host check.
        try {
            // The prefix test is case-sensitive, so only URLs beginning with lower-case "https"
            // get the custom factory and verifier.
            if (url.startsWith("https")) {
                TlsOnlySocketFactory tlsOnlySocketFactory = getTlsOnlySocketFactory();
                ((HttpsURLConnection) conn).setSSLSocketFactory(tlsOnlySocketFactory);

                // 仅允许配置服务域名，并使用默认的主机名校验
                HostnameVerifier verifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // A host passes only if it contains the fixed configuration-service domain
                        // fragment and the platform's default verifier also accepts it for the
                        // session. If either check fails, the connection is rejected.
                        if (hostname != null && hostname.contains("configservice.example")
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                };
                ((HttpsURLConnection) conn).setHostnameVerifier(verifier);
            }
        } catch (Exception ignored) {

        }
        conn.setRequestProperty("Cache-Control", "no-cache");
        // Connecting and reading each time out after 5000 ms.
        conn.setConnectTimeout(1000 * 5);
        conn.setReadTimeout(1000 * 5);
        conn.setDoInput(true);
        return conn;
    }

    /**
     * 解析map
     */
    public static String getParams(HashMap<String, String> requestParams) {
        // Each entry appends "&key=value" with keys and values inserted as given, and substring(1)
        // then drops the leading "&". For example, {a=1, b=2} gives "a=1&b=2", in HashMap
        // iteration order. An empty map leaves "", and substring(1) on it throws
        // StringIndexOutOfBoundsException, so callers must pass at least one entry.
        String params = "";
        Iterator iterator = requestParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            params += "&" + entry.getKey() + "=" + entry.getValue();
        }
        return params.substring(1);
    }

    /**
     * TLS连接兼容性方法。
     */
    private static TlsOnlySocketFactory getTlsOnlySocketFactory() {
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");
            // Passing nulls to init uses the default key managers, trust managers and random
            // source. Either checked exception is rethrown as IllegalArgumentException.
            context.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (KeyManagementException e) {
            throw new IllegalArgumentException(e);
        }
        return new TlsOnlySocketFactory(context.getSocketFactory(), true);
    }


    /**
     * 网络是否可用
     * @param context
     * @return true 可用 false 不可用
     */
    public static boolean isNetworkAvailable(Context context){
        // Returns false when the connectivity service is missing, when there is no active network,
        // or when the active network reports itself unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null){
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()){
                return true;
            }
        }
        return false;
    }
}
