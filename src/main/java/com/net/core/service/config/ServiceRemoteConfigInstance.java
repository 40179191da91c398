package com.net.core.service.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Remote configuration: string values by key. A value fetched from the configuration server wins,
 * then the default loaded from an assets XML file (entry/key/value elements), then "".
 * The server answers a form POST with {"status":"0","data":{key:value,...}}; the values are kept
 * in SharedPreferences so they outlive the process. The server address is read from the system
 * property "netcore.config.url"; without it a fetch fails through the Callback.
 */
public class ServiceRemoteConfigInstance {
    public static final String URL_PROPERTY = "netcore.config.url";
    private static final String PREFS = "service_remote_config";
    private static ServiceRemoteConfigInstance sInstance;

    private final Context mContext;
    private final Map<String, String> mDefaults = new HashMap<String, String>();
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private ServiceRemoteConfigInstance(Context context) {
        mContext = context;
    }

    public static synchronized ServiceRemoteConfigInstance getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceRemoteConfigInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /**
     * The instance made by getInstance, or null when none has been made yet.
     */
    public static synchronized ServiceRemoteConfigInstance peekInstance() {
        return sInstance;
    }

    public String getString(String key) {
        String value = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        if (value != null) {
            return value;
        }
        synchronized (mDefaults) {
            value = mDefaults.get(key);
        }
        return value == null ? "" : value;
    }

    /**
     * Reads the defaults from assets/fileName: &lt;entry&gt;&lt;key&gt;k&lt;/key&gt;&lt;value&gt;v&lt;/value&gt;&lt;/entry&gt;...
     */
    public void setDefaultValue(String fileName) throws XmlPullParserException, IOException {
        InputStream in = mContext.getAssets().open(fileName);
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            String tag = null, key = null, value = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (type == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                } else if (type == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        synchronized (mDefaults) {
                            mDefaults.put(key, value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } finally {
            in.close();
        }
    }

    public void fetchValue() {
        fetchValue(null);
    }

    /**
     * Asks the server for the current values and stores them; the callback (may be null) hears
     * the stored map or the failure.
     */
    public void fetchValue(final Callback callback) {
        String url = System.getProperty(URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(null, new IOException("no configuration server"));
            }
            return;
        }
        FormBody form = new FormBody.Builder()
                .add("pkg", mContext.getPackageName())
                .add("model", Build.MODEL)
                .add("language", Locale.getDefault().getLanguage())
                .add("osvc", String.valueOf(Build.VERSION.SDK_INT))
                .build();
        mClient.newCall(new Request.Builder().url(url).post(form).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Map<String, String> values;
                try {
                    values = parse(response.isSuccessful() && response.body() != null ? response.body().string() : null);
                } catch (ServiceRemoteConfigException e) {
                    if (callback != null) {
                        callback.onFailure(call, new IOException(e.getMessage(), e));
                    }
                    return;
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                    return;
                } finally {
                    response.close();
                }
                SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                for (Map.Entry<String, String> e : values.entrySet()) {
                    editor.putString(e.getKey(), e.getValue());
                }
                editor.commit();
                if (callback != null) {
                    callback.onResponse(call, values);
                }
            }
        });
    }

    static Map<String, String> parse(String body) throws ServiceRemoteConfigException {
        if (body == null) {
            throw new ServiceRemoteConfigException("empty answer");
        }
        try {
            JSONObject json = new JSONObject(body);
            if (!NetworkConstant.SUCCESS_STATUS.equals(json.optString("status"))) {
                throw new ServiceRemoteConfigException("status " + json.optString("status"));
            }
            Map<String, String> values = new HashMap<String, String>();
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String key = it.next();
                    values.put(key, data.optString(key));
                }
            }
            return values;
        } catch (JSONException e) {
            throw new ServiceRemoteConfigException(e);
        }
    }
}
