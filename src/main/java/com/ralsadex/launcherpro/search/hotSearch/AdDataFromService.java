/*
 * Static helpers that gather request parameters for the online search-ad list and hand the request
 * to ServiceConnectInstance. getCountry, getLanguage and getVision each fall back to "all" when
 * they find no specific value, and their results fit the string arguments of getAdListParams along
 * with a package name, position and count. getAdDataFromServer sends those parameters to the
 * ad-list URL, and any response reaches the caller only through the given Callback.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.net.core.service.connect.Callback;
import com.net.core.service.connect.ServiceConnectException;
import com.net.core.service.connect.ServiceConnectInstance;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AdDataFromService {

    /**
     * 获取在线搜索广告列表所需参数
     */
    public static HashMap<String, String> getAdListParams(String packName, int position, int num, String country, String language, String version) {
        Log.i("dev.one", "getAdListParams: packName" + packName + "--pos--" + position + "--num--" + num + "--country--" + country + "--language--" + language + "--version--" + version);
        // Numbers become strings because the map holds only strings; the key names, including
        // "posision", are sent as written, so renaming one changes the request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("inner_package_name", packName);
        params.put("posision", position + "");
        params.put("num", num + "");
        params.put("country",country);
        params.put("language",language);
        params.put("version",version);
        return params;
    }

    /**
     * 调用service从服务器获取在线广告
     *
     * @param context
     */
    public static void getAdDataFromServer(Context context, Callback callbacks, Map<String, String> params) {
        final String ADLIST_REQ_URL = "http://ads.example/api/advertising/list";
        Log.i("dev.one", "----------url-------" + ADLIST_REQ_URL);
        try {
            // 最后一个参数为一天（毫秒）
            ServiceConnectInstance.getInstance(context).fetchValueWithURLWithCa(callbacks,ADLIST_REQ_URL, params, 86400000L);
        } catch (IOException e) {
            // Connection errors are only printed and not passed on, so the caller cannot tell from
            // this method that the request failed.
            e.printStackTrace();
        } catch (ServiceConnectException e) {
            e.printStackTrace();
        }

    }

    public static String getVision(Context mContext)
    {
        String vision = "all";
        // Known launcher package names map to a version label; any other package keeps the default
        // "all".
        switch(mContext.getPackageName())
        {
            case "com.jrdcom.launcher":
                vision = "V1";
                break;
            case "com.ralsadex.launcherpro":
                vision = "Hi";
                break;
            case "com.ralsadex.alcatel.offical.launcherpro":
                vision = "Hi";
                break;
            case "com.ralsadex.launcherprotwo":
                vision = "Hi";
                break;
            case "com.ralsalia.launcher":
                vision = "V3";
                break;
            case "com.ralsadex.mibc.launcherpro":
                vision = "Hi";
                break;
        }
        return vision;
    }
    /**
     * 获取当前国家，如果手机上没有SIM card,则返回 all，否则返回大写的国家代码
     * @param context
     * @return  all or country值
     */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        if(country == null || country.isEmpty())
        {
            country = "all";
        }else{
            // An ISO code such as "us" becomes "US".
            country = country.toUpperCase();
        }
        return country;
    }

    public static String getLanguage(Context context)
    {
        String language = null;
        // Takes the language of the current configuration locale, for example "en", and replaces a
        // null or empty result with "all".
        language = context.getResources().getConfiguration().locale.getLanguage();
        if(language == null || language.isEmpty())
        {
            language = "all";
        }
        return language;
    }

}
