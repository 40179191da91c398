/*
 * Provides the HTTP helpers behind the remote-config request: building a connection with fixed
 * timeouts (plus, for https URLs, a TLS socket factory and a host check), joining a parameter map
 * into a form body, and reading a response stream into a JSONObject. It also sorts the active
 * network into short labels used in failure events and URL-encodes single values for Params. The
 * class holds no state apart from its constants.
 */
package com.ralsadex.ad.remoteconfig.cloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.ralsadex.clean.plugin.config.cloud.utils.TlsOnlySocketFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
    /**
     * Both timeouts are 20,000 ms. Connecting can take up to about 20 s, and each blocking read
     * can wait another 20 s.
     */
    private static final int CONN_TIMEOUT = 20 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    private static String NETWORK_NO = "0";
    private static String NETWORK_WIFI = "nw";
    private static String NETWORK_2G = "2g";
    private static String NETWORK_3G = "3g";
    private static String NETWORK_4G = "4g";
    private static String NETWORK_UNKNOWN = "UNKNOWN";

    /**
     * These hold the same values as the TelephonyManager constants of the same names and serve as
     * switch labels in getNetworkType.
     */
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_IWLAN = 18;
    private static final int NETWORK_TYPE_GSM = 16;

    /**
     * 判断网络是否可用
     *
     * @param context
     */
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Gives false when there is no active network or when isAvailable() is false. It
            // reflects only the device's connectivity state, not whether the server can be
            // reached.
            return info != null && info.isAvailable();
        }
    }

    /**
     * Opens the connection without connecting, so callers still set the method and body. For https
     * paths it installs the TLS-only factory and a hostname verifier on the HttpsURLConnection.
     */
    public static HttpURLConnection generateConnection(final String path) throws IOException {
        final URL url = new URL(path);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (path.startsWith("https")) {
                final TlsOnlySocketFactory sslSocketFactory = getTlsOnlySocketFactory();
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                // 针对域名校验
                ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(final String hostname, final SSLSession session) {
                        // Both checks must pass. A host containing the service domain is still
                        // rejected if the platform's default verifier refuses it for this session.
                        return hostname != null && hostname.contains("adservice.example")
                                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }
        } catch (final Exception e) {
        }
        // setDoInput(true) allows the reply to be read, and the no-cache header asks caches not to
        // serve a stored response.
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setConnectTimeout(CONN_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * Creates an SSLContext for "TLSv1"; init with null arguments uses the default key managers,
     * trust managers and random source. Checked setup exceptions are rethrown unchecked as
     * IllegalArgumentException.
     */
    private static TlsOnlySocketFactory getTlsOnlySocketFactory() {
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLSv1");
            sslContext.init(null, null, null);
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (final KeyManagementException e) {
            throw new IllegalArgumentException(e);
        }
        return new TlsOnlySocketFactory(sslContext.getSocketFactory(), true);
    }

    /**
     * Builds "&a=1&b=2" and drops the first character to give "a=1&b=2". Order follows HashMap
     * iteration, not insertion. Values are written as given, so any value that needs encoding must
     * be encoded beforehand. The map must be non-null and non-empty, because substring(1) on ""
     * throws.
     */
    public static String getParams(HashMap<String, String> params) {
        String data = "";
        Set<Map.Entry<String, String>> paramsSet = params.entrySet();
        for (Map.Entry<String, String> entry : paramsSet) {
            data = data + "&" + entry.getKey() + "=" + entry.getValue();
        }
        data = data.substring(1);
        return data;
    }

    /**
     * Maps the active network to a label: "0" when there is none or it is unavailable, "nw" for
     * Wi-Fi, "2g", "3g" or "4g" for known mobile subtypes, and "UNKNOWN" for other transports or
     * unmatched subtypes.
     */
    public static String getNetworkType(final Context context) {
        String strNetworkType = NETWORK_NO;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return strNetworkType;
        }
        if (networkInfo == null || !networkInfo.isAvailable()) {
            return strNetworkType;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = NETWORK_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                // IWLAN shares the 4G label with LTE. Subtypes not listed here fall through to the
                // name check in default.
                case TelephonyManager.NETWORK_TYPE_LTE:
                case NETWORK_TYPE_IWLAN:
                    strNetworkType = NETWORK_4G;
                    break;
                case NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    strNetworkType = NETWORK_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case NETWORK_TYPE_GSM:
                    strNetworkType = NETWORK_2G;
                    break;
                default:
                    // Unlisted subtypes are judged by name: "TD-SCDMA", "WCDMA" or "CDMA2000", in
                    // any letter case, count as 3G, and any other name is UNKNOWN.
                    String subtypeName = networkInfo.getSubtypeName();
                    if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                        strNetworkType = NETWORK_3G;
                    } else {
                        strNetworkType = NETWORK_UNKNOWN;
                    }
                    break;
            }
        } else {
            strNetworkType = NETWORK_UNKNOWN;
        }
        return strNetworkType;
    }

    /**
     * Null or empty input gives "". Otherwise URLEncoder form-encodes with UTF-8, so "Pixel 5"
     * becomes "Pixel+5" and "a&b" becomes "a%26b".
     */
    public static String valueEncoded(final String value) {
        if (TextUtils.isEmpty(value)) return "";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Reads the stream to its end in 1 KB chunks and parses the whole text as one JSON object.
     * toString() decodes the bytes with the platform default charset. The input stream is left
     * open for the caller to close, as CloudService does in its finally block. Invalid JSON throws
     * JSONException.
     */
    public static JSONObject convert(final InputStream in) throws IOException, JSONException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        int length = 0;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        final String requestBodyString = out.toString();
        out.close();
        return new JSONObject(requestBodyString);
    }
}
