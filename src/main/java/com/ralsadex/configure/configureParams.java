/*
 * Builds the query parameters for the ad configuration request: the common fields from
 * HttpBaseParam plus "keys", "pkg" and "sign". The sign is DigestUtils' MD5 hex of the key list,
 * country, model and package name joined with "&" and ended by signStr. Any change to these values
 * or to their order changes the sign.
 */
package com.ralsadex.configure;

import android.content.Context;
import android.util.Log;

import com.ralsadex.configure.md5.DigestUtils;

import java.io.IOException;
import java.util.HashMap;

public class configureParams {

    /**
     * 获取URL请求参数 Map
     * @param context
     * @return
     */
    public static HashMap<String,String> getConfigureParams(Context context){
        Log.i("ad.config","****************************");
        HashMap<String, String> baseParam = HttpBaseParam.getHttpBaseParam(context);
        Log.i("ad.config","****************************");
        String allKeysSign = getAllKeysSign(context);
        String requestKeys = AdServerConfig.getRequestKeys();

        baseParam.put("keys",requestKeys);
        baseParam.put("pkg",getPackageName(context));
        baseParam.put("sign",allKeysSign);

        Log.i("ad.config","getConfigureParams:key--"+requestKeys);
        Log.i("ad.config","getConfigureParams:pkg--"+getPackageName(context));
        Log.i("ad.config","getConfigureParams:sign--"+allKeysSign);
        return baseParam;
    }

    /**
     * 获取所有key拼接的Sign
     * @param context
     * @return
     */
    public static String getAllKeysSign(Context context) {
        // getRequestKeys is never empty, so the signed string always starts with the key list and
        // "&".
        StringBuffer unitSign = new StringBuffer();
        String keys = AdServerConfig.getRequestKeys();
        if(keys != null && !keys.isEmpty()){
            unitSign.append(keys).append("&");
        }
        unitSign.append(getSignWithoutKey(context));
        String sign = "";
        try {
            // If hashing throws IOException, sign stays empty and is still sent.
            sign = DigestUtils.md5HexString(unitSign.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Appended last with no "&" after it, so changing it changes every sign.
     */
    private static final String signStr = "SIGN_SECRET_PLACEHOLDER";
    /**
     * 获取签名Sign（除keys外，其他值拼接，末端是签名密钥，再做md5）
     *
     * @return
     */
    public static String getSignWithoutKey(Context context) {
        StringBuffer sb = new StringBuffer();
        String country = AppUtil.getCountry(context);
        String model = AppUtil.getModel();
        String packageName = getPackageName(context);
        // Null or empty parts are left out together with their "&". Example: country "US", model
        // "X1" and package "a.b" give "US&X1&a.b&" followed by signStr; with no country it is
        // "X1&a.b&" followed by signStr.
        if (country != null && !country.isEmpty()) {
            sb.append(country).append("&");
        }
        if (model != null && !model.isEmpty()) {
            sb.append(model).append("&");
        }

        if (packageName != null && !packageName.isEmpty()) {
            sb.append(packageName).append("&");
        }
        sb.append(signStr);
        return sb.toString();
    }

    public static String getPackageName(Context context){
        return context.getPackageName();
    }
}
