/*
 * Runs blocking HTTP calls for a push SDK: it fetches Firebase project options for a package,
 * downloads bitmaps, posts gzip-compressed JSON log records and registers an FCM token. Every
 * request goes through generateConnection, which sets a no-cache header, 5-second timeouts and,
 * for https URLs, a TLS-only socket factory. JSON responses are read fully by convert. Each public
 * network method catches and logs its own failures, then closes streams and disconnects in
 * finally. On Android these calls must run off the main thread. A successful token registration
 * stores code 200 in shared preferences and, in debug builds, broadcasts the request body inside
 * the app.
 */
package com.ralsadex.mibc.library.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.firebase.FirebaseOptions;
import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.net.entity.FcmRegisterEntity;
import com.ralsadex.mibc.library.net.entity.PushActionEntity;
import com.ralsadex.mibc.library.net.entity.PushLogEntity;
import com.ralsadex.mibc.library.utils.PLog;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import com.ralsadex.clean.plugin.config.cloud.utils.TlsOnlySocketFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     functions :network manager for push sdk
 * </pre>
 */
public class NetworkManager {
    private static final String TAG = "NetworkManager";

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe without locking.
     */
    private static class SingleHolder {
        private static final NetworkManager INSTANCE = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Null entries are skipped and an IOException while closing is swallowed, so callers can pass
     * streams that were never opened.
     */
    private void closeStream(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
// pass
        }
    }

    /**
     * openConnection does not contact the server yet, so callers can still set the method and
     * headers; the request is sent by connect, getOutputStream or getResponseCode.
     */
    private HttpURLConnection generateConnection(String url) throws IOException {

        PLog.i(TAG, "generateConnection : %s", url);

        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();

        // Any failure while building the factory, including the IllegalArgumentException from
        // getTlsOnlySocketFactory, is swallowed, and the connection keeps the platform's default
        // socket factory.
        try {
            // Only URLs starting with lowercase "https" get the factory; a plain http connection
            // could not be cast to HttpsURLConnection.
            if (url.startsWith("https")) {
                TlsOnlySocketFactory socketFactory = getTlsOnlySocketFactory();
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(socketFactory);
            }
        } catch (Exception e) {
            // ignore
        }

        urlConnection.setRequestProperty("Cache-Control", "no-cache");
        // Both connect and read are limited to 5000 ms here; loadPicture raises the read limit to
        // 10000 ms afterwards.
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        urlConnection.setDoInput(true);
        return urlConnection;
    }

    private TlsOnlySocketFactory getTlsOnlySocketFactory() {
        try {
            // Passing nulls to init selects the default key managers, trust managers and random
            // source. The checked exceptions are rethrown unchecked and caught by
            // generateConnection.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            return new TlsOnlySocketFactory(sslContext.getSocketFactory(), true);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (KeyManagementException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Buffers the whole body in memory, decodes it with the platform default charset and parses it
     * as one JSON object; a top-level array or non-JSON text throws JSONException. The caller owns
     * and closes the stream.
     */
    private JSONObject convert(InputStream is) throws IOException, JSONException {

        byte[] buff = new byte[1024];
        int readLen;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // read returns -1 only at end of stream and at most 1024 bytes per call. For example, a
        // 2500-byte body takes at least three reads, such as 1024, 1024 and 452.
        while ((readLen = is.read(buff)) != -1) {
            outputStream.write(buff, 0, readLen);
        }
        String json = outputStream.toString();
        outputStream.close();
        return new JSONObject(json);
    }

    /**
     * Returns options for the first client whose package name equals appId ignoring case. It
     * returns null on a non-200 status, any parse or network exception, or when no client matches.
     */
    public FirebaseOptions fetchOptions(String appId) {
        PLog.i(TAG, "fetch appId: %s", appId);
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {

            // The query is the config URL followed by "?packageName=" and appId, which is appended
            // as is without URL encoding.
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(HttpApi.getPushConfigUrl());
            urlBuilder.append("");
            urlBuilder.append("?packageName=");
            urlBuilder.append(appId);

            urlConnection = generateConnection(urlBuilder.toString());
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            int responseCode = urlConnection.getResponseCode();

            // Only status 200 continues; any other code returns null before the body is read, and
            // finally still disconnects.
            if (responseCode != 200) {
                PLog.e(TAG, "FETCH FIREBASE CONFIG FAILED: status code is %d", responseCode);
                return null;
            }

            inputStream = urlConnection.getInputStream();
            JSONObject root = convert(inputStream);

            PLog.i(TAG, "fetch firebase config result: %s ", root);

            JSONObject project = null;
            // "data" may be a nested object or a string that holds JSON. getJSONObject throws on
            // the string form, so the fallback parses that string.
            try{
                project = root.getJSONObject("data");
            }catch (Exception ex){
                String strData = root.getString("data");
                project = new JSONObject(strData);
            }
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            // project_number is required, and its absence ends in a null result through the outer
            // catch. firebase_url and storage_bucket are optional, and optString yields an empty
            // string when they are missing.
            JSONObject projectInfo = project.getJSONObject("project_info");
            builder.setGcmSenderId(projectInfo.getString("project_number"))
                    .setDatabaseUrl(projectInfo.optString("firebase_url"))
                    .setStorageBucket(projectInfo.optString("storage_bucket"));

            JSONArray clients = project.getJSONArray("client");
            for (int i = 0, size = clients.length(); i < size; i++) {
                JSONObject clientObject = clients.getJSONObject(i);
                JSONObject client = clientObject.getJSONObject("client_info");
                String packageName = client.getJSONObject("android_client_info").getString("package_name");
                if (appId.equalsIgnoreCase(packageName)) {
                    builder.setApplicationId(client.getString("mobilesdk_app_id"));
                    JSONArray apiKey = clientObject.optJSONArray("api_key");
                    // Only the first api_key entry's current_key is used; if the array or its
                    // first object is absent, no API key is set on the builder.
                    if (apiKey != null && apiKey.optJSONObject(0) != null) {
                        builder.setApiKey(apiKey.optJSONObject(0).optString("current_key"));
                    }
                    return builder.build();
                }
            }

        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            closeStream(inputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }



    /**
     * Returns null for a null or empty URL, a non-200 status or any exception.
     * BitmapFactory.decodeStream also returns null when the bytes cannot be decoded.
     */
    public Bitmap loadPicture(String picUrl) {
        if(TextUtils.isEmpty(picUrl)){
            return null;
        }
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            urlConnection = generateConnection(picUrl);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "image/*");
            urlConnection.setReadTimeout(10000);

            int status =  urlConnection.getResponseCode();
            if(status == 200){
                inputStream = urlConnection.getInputStream();
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            closeStream(inputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * 发送日志
     */
    public void sendLog(final String data) {
        PLog.i(TAG,"sendLog: %s ", data);
        HttpURLConnection urlConnection = null;
        BufferedWriter out = null;
        // The response code is only logged and the body is never read, so the caller learns
        // nothing about success. Every exception is logged and swallowed.
        try {
            urlConnection = generateConnection(HttpApi.getPushStateUrl());
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);

            urlConnection.setRequestProperty("Content-Type", "gzip");//设置类型为gzip
            urlConnection.setRequestProperty("Content-Encoding", "gzip");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // The writer stack turns data into UTF-8 bytes, compresses them with gzip and writes
            // them to the request body.
            urlConnection.connect();
            out = new BufferedWriter(
                    new OutputStreamWriter(new GZIPOutputStream(urlConnection.getOutputStream()), "UTF-8"));
            out.write(data);//压缩data数据，data就是需要发送的数据
            try {
                // Closing the writer finishes the gzip stream and writes its trailer before
                // getResponseCode sends the request; without it the server would receive a
                // truncated body.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int responseCode = urlConnection.getResponseCode();
            PLog.i(TAG, "log responseCode \uff1a %d ", responseCode);

        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            closeStream(out);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Sends one push log record through the log endpoint.
     */
    public void pushLog(PushLogEntity entity) throws JSONException {
        // pushLog and pushAction both delegate to sendLog, so both reach the same endpoint with
        // the same encoding. A JSONException from toJsonString propagates before any connection is
        // opened.
        sendLog(entity.toJsonString());
    }

    /**
     * Sends one push action (active) report through the log endpoint.
     */
    public void pushAction(PushActionEntity entity) throws JSONException {
        sendLog(entity.toJsonString());
    }

    /**
     * fcm注册token
     */
    public void fcmTokenRegister(Context context, FcmRegisterEntity entity) {
        PLog.i(TAG, "FcmRegisterEntity ");
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;

        OutputStream os = null;
        try {
            // The registration body is sent as raw JSON, and getResponseCode after flush completes
            // the request.
            urlConnection = generateConnection(HttpApi.getRegisterUrl());
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            os = urlConnection.getOutputStream();
            String requestBody = entity.toJsonString();

            PLog.i(TAG, "FcmRegisterEntity  requestBody  : %s ", requestBody);

            os.write(requestBody.getBytes());
            os.flush();

            int responseCode = urlConnection.getResponseCode();

            // A non-200 status returns early without touching stored state; finally still closes
            // the stream and disconnects.
            if (responseCode != 200) {
                PLog.e(TAG, "REGISTER TOKEN FAILED: status code is %d", responseCode);
                return;
            }

            inputStream = urlConnection.getInputStream();
            JSONObject result = convert(inputStream);

            // Success needs both HTTP 200 and a body "code" equal to "200" ignoring case. A
            // missing code gives an empty string and counts as failure.
            refreshRegisterResult(context,"200".equalsIgnoreCase(result.optString("code", "")),requestBody);

            PLog.i(TAG, "register token result: %s", result);

        } catch (Exception e) {
            PLog.printStackTrace(e);
        } finally {
            closeStream(os, inputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Acts only on success with non-null info: it stores code 200 in private preferences, and
     * apply writes asynchronously. A failure never clears a previously stored value.
     */
    private void refreshRegisterResult(Context context,boolean success, String registerInfo) {
        if (success) {
            if(registerInfo != null){
                SharedPreferences sharedPreferences = context.getSharedPreferences("com.ralsadex.push.library", Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("SPF_KEY_TOKEN_REGISTRATION_CODE", 200).apply();
                // In debug builds the request body is broadcast with LocalBroadcastManager, which
                // only reaches receivers in this app's process that are registered for this
                // action.
                if(TclPusher.DEBUG){
                    // transfer to the main activity
                    Intent registrationComplete = new Intent("FIREBASEAPPLICATIONID");
                    registrationComplete.putExtra("com.ralsadex.push.register,result", registerInfo);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(registrationComplete);
                }
            }
        }
    }
}
