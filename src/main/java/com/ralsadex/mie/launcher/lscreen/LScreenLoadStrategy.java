/*
 * Asks a server for the screen plugin's load strategy. The constructor prepares context utilities,
 * network sensing, the zone config and an optional callback. requstLoadStragegy builds form
 * parameters from LoadStrategyProtocol and posts them with HttpClient. The two listener fields
 * then forward the outcome to the callback, and with no callback results are only logged.
 */
package com.ralsadex.mie.launcher.lscreen;

import android.content.Context;
import android.util.Log;

import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.framework.network.http.HttpClient;
import com.ralsadex.framework.network.http.NameValuePair;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.LoadStrategyProtocol;
import com.ralsadex.mie.launcher.lscreen.stub.protocol.Pair;
import com.ralsadex.mie.launcher.lscreen.stub.utils.BasicParamsUtils;
import com.ralsadex.mie.launcher.lscreen.stub.utils.ContextUtil;
import com.ralsadex.mie.launcher.lscreen.stub.utils.StringContentHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class LScreenLoadStrategy {
    public static final String TAG = "LScreenLoadStrategy";
    private ZoneConfig mZoneConfig = null;
    private HttpRequestCallBack mRequestCallBack = null;

    /**
     * 错误
     */
    HttpClient.OnErrorListener mErrorListener = new HttpClient.OnErrorListener() {

        // Only the error code reaches the callback; the status is logged and dropped.
        @Override
        public void onError(HttpClient httpClient, int status, int error) {
            Log.e(TAG,"onError status = " + status + " error = " + error);
            if(mRequestCallBack != null) {
                mRequestCallBack.onError(httpClient,error);
            }
        }
    };

    /**
     * 构造函数
     * @param context
     * @param zoneConfig
     */
    public LScreenLoadStrategy( Context context , ZoneConfig zoneConfig ,HttpRequestCallBack callBack) {
        ContextUtil.initContext(context);
        //注册
        NetworkHelper.sharedHelper().registerNetworkSensor( context.getApplicationContext() );
        // A null config falls back to the overseas zone, so getStrategyUrl always has a zone to
        // choose from.
        if(  zoneConfig == null ) {
            this.mZoneConfig = new ZoneConfig.ZoneConfigBuilder().setZone( ZoneConfig.Zone.OVERSEA ).build();
        } else {
            this.mZoneConfig = zoneConfig;
        }
        this.mRequestCallBack = callBack;
    }

    /**
     * Reads the ro.tct.curef system property through reflection, since android.os.SystemProperties
     * is not in the public SDK. Any exception or a null result leaves the empty string.
     */
    private String getCU() {
        String curef = "";
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so any receiver works
            Object invoker = new Object();
            Method m = cl.getMethod("get", new Class<?>[]{String.class});
            Object result = m.invoke(invoker, new Object[]{"ro.tct.curef"});
            curef = result != null ? (String) result : curef;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return curef;
    }


    public void requstLoadStragegy() {
        HttpClient client = new HttpClient();
        String url;
        // DEBUG selects a fixed test endpoint. Otherwise the zone supplies the URL, either a file
        // override or the zone default.
        if( MIEPluginConstant.DEBUG ) {
            url = "http://test.api.example/ostore-api/api/load/miescreen";
        } else {
            url = mZoneConfig.getStrategyUrl();
        }

        LoadStrategyProtocol protocol = new LoadStrategyProtocol(url , getCU() );

        Map<String, String> params = protocol.getParams();

        if( MIEPluginConstant.DEBUG ) {
            // Only in debug mode are the params passed to BasicParamsUtils and printed to standard
            // output.
            BasicParamsUtils.cloneBasicParams( params );
            System.out.println( params.toString() );
        }

        Collection<NameValuePair> postParams = new ArrayList<NameValuePair>();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            Pair nameValuePair = new Pair();
            nameValuePair.name = entry.getKey();
            // Null values are posted as empty strings, so every key is still sent; e.g. {"cu":
            // null} posts cu="".
            if (entry.getValue() == null) {
                nameValuePair.value = "";
            } else {
                nameValuePair.value = entry.getValue();
            }
            postParams.add(nameValuePair);
        }
        // The handler and error listener must be set before posting, or no result reaches
        // mRequestCallBack.
        client.setContentHandler(mStrContentHandler);
        client.setOnErrorListener(mErrorListener);
        try {
            // A throwable from the post is only printed, and neither callback method is called
            // then.
            client.postFormDatas(protocol.getURL(), "utf-8", postParams, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * 结果回调
     */
    public interface HttpRequestCallBack {
        void onError(HttpClient httpClient, int error);
        /**
         * resultCode comes straight from StringContentHandler.complete, alongside the body as a
         * string.
         */
        void onSuccess(int resultCode, String resultString);
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before any
     * request can be sent.
     */
    private StringContentHandler mStrContentHandler = new StringContentHandler() {

        @Override
        public void complete(String resultString, int resultCode) {
            Log.e(TAG,"complete resultString  = " + resultString );
            if( mRequestCallBack != null ) {
                mRequestCallBack.onSuccess( resultCode , resultString);
            }
        }
    };

}
