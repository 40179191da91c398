/*
 * Fetches the ad configuration from a server, stores it in SharedPreferences and answers per-key
 * on/off questions from that stored copy. getAdConfigurationFromServer builds the signed
 * parameters and starts a cached request with this object as the callback. onResponse parses the
 * reply on a new thread and saves its configuration string. getConfigureAd later reads that
 * string, finds the key with analyticJsonArray and turns its value into a boolean through
 * getBooleanByKey. Until a reply has been saved, every key reads as false.
 */
package com.ralsadex.configure;

import android.content.Context;
import android.os.ParcelFormatException;
import android.text.TextUtils;
import android.util.Log;

import com.net.core.service.connect.Callback;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationManager implements Callback {
    private Context mContext;
    private SPUtil spUtil;


    private static ConfigurationManager instance;

    /**
     * Created lazily. The context from the first call is kept, and contexts passed in later calls
     * are ignored.
     */
    public static ConfigurationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigurationManager(context);
        }
        return instance;
    }


    private ConfigurationManager(Context context) {
        this.mContext = context;
    }


    /**
     * 获取总配置项
     *
     * @param url
     */
    public void getAdConfigurationFromServer(String url) {
        // A new request object is made per call, and the URL is set before the request because the
        // fetch reads it.
        AdConfigurationImpl mAdConfiguration = new AdConfigurationImpl();
        mAdConfiguration.setUrl(url);
        HashMap<String, String> params = configureParams.getConfigureParams(mContext);
        // Passing this as the Callback routes the reply to onResponse or onFailure below.
        mAdConfiguration.getAdConfigureWithCache(mContext, params, this);
    }

    /**
     * 网络请求返回
     *
     * @param call
     * @param result
     */
    @Override
    public void onResponse(Call call, final String result) {
        Log.i("ad.config", "从服务器获取广告配置项----onResponse:-----" + result);
        // Parsing and saving run on a fresh thread for each reply, so the stored value can change
        // some time after onResponse returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject obj = new JSONObject(result);
                    // Only code "0" is stored. "data" is read as a string and parsed again as an
                    // object, whose "configuration" string is saved as is. A missing field throws
                    // JSONException, which is caught below and leaves the previous stored value
                    // untouched.
                    if ("0".equals(obj.getString("code"))) {
                        String data = obj.getString("data");
                        JSONObject objData = new JSONObject(data);
                        String saveConfig = objData.getString("configuration");
                        // An empty configuration does not overwrite the one already stored.
                        if (!TextUtils.isEmpty(saveConfig)) {
                            spUtil = new SPUtil(mContext, SPUtil.AD_CONFIGURATION);
                            spUtil.setStringValue(SPUtil.CONFIGURE_KEY, saveConfig);
                            Log.i("ad.config", "onResponse:saveConfig----------" + saveConfig);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 获取请求失败时返回的错误
     *
     * @param call
     * @param e
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // Failure only logs, so the last saved configuration stays in effect.
        Log.i("ad.config", "广告配置项获取失败onFailure:" + e);
    }

    /**
     * 根据key判断true或者false
     *
     * @param spValue
     * @param defaultValue
     * @return
     */
    public boolean getBooleanByKey(String spValue, boolean defaultValue) {
        try {
            // null or "" keeps the default; otherwise parseBoolean gives true only for "true" in any
            // case, and false for anything else.
            if (!TextUtils.isEmpty(spValue)) {
                defaultValue = Boolean.parseBoolean(spValue);
            }

        } catch (ParcelFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }


    /**
     * 从SP里获取配置项，再解析
     *
     * @param key
     * @return
     * @throws JSONException
     */
    public boolean getConfigureAd(String key) throws JSONException {
        spUtil = new SPUtil(mContext, SPUtil.AD_CONFIGURATION);
        // With nothing saved yet the default is empty, which skips parsing and yields false.
        String sp_configure = spUtil.getStringValue(SPUtil.CONFIGURE_KEY, "");
        Log.i("ad.config", "getConfigureAd:sp_configure===============" + sp_configure);
        String booleanByKey = "";
        if (!sp_configure.isEmpty()) {
            //解析
            booleanByKey = analyticJsonArray(sp_configure, key);
        }
        // Example: stored [{"key":"ad_boost_result_pos","value":"true"}] with key
        // "ad_boost_result_pos" gives "true" and so true. A value of "1", or a key not in the
        // array, gives false.
        return getBooleanByKey(booleanByKey, false);
    }


    /**
     * 解析json字节
     *
     * @param response
     * @param key
     * @return 返回key对应的value值
     * @throws org.json.JSONException
     */
    public String analyticJsonArray(String response, String key) throws JSONException {
        // Scans in order and returns the first match, so later entries with a duplicate key are
        // ignored. Each element before the match must be an object with both "key" and "value", or
        // the lookup fails with an exception. getString coerces a JSON true value to "true".
        JSONArray array = new JSONArray(response);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = (JSONObject) array.get(i);
            String theKey = obj.getString("key");
            String value = obj.getString("value");
            Log.i("ad.config", "analyticJsonArray:key----" + theKey + "----value----" + value);
            if (key.equals(theKey)) {
                //比较key值，寻找对应的value值
                return value;
            }
        }
        return "";
    }

    private String filterJson(String str) {
        return str.substring(0, str.lastIndexOf("}") + 1);
    }


}
