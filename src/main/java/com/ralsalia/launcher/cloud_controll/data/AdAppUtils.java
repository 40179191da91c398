/*
 * Turns the server's ad-list JSON into app ad items. GsonParse reads the response envelope and
 * maps its data field into an AdAppData. The two list converters then copy each ListBean into an
 * AppAdsItem. Parse failures and empty input both end up as null, not as an exception or an empty
 * list.
 */
package com.ralsalia.launcher.cloud_controll.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.mibc.recomendads.model.AppAdsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdAppUtils {

    /**
     * Copies six fields one to one, with no null checks on the bean's values.
     */
    private static AppAdsItem AppGsonToAdsItem(AdAppData.ListBean listBean) {
        AppAdsItem adsItem = new AppAdsItem();
        adsItem.adIcon = listBean.getIcon();
        adsItem.adId = listBean.getId();
        adsItem.adName = listBean.getName();
        adsItem.adUrl = listBean.getUrl();
        adsItem.adType = listBean.getType();
        adsItem.mPackageName=listBean.getPackageName();
        return adsItem;
    }

    /**
     * Returns null, not an empty list, when the input is null or has no elements, so callers must
     * null-check the result.
     */
    public static List<AppAdsItem> AppGsonToAdsItems(List<AdAppData.ListBean> listBeans) {
        List<AppAdsItem> adsItemList = null;
        if(listBeans!=null&&listBeans.size()>0) {
            adsItemList = new ArrayList<AppAdsItem>();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                adsItemList.add(AppGsonToAdsItem(listBeans.get(i)));
            }
        }
        return adsItemList;
    }
    /**
     * Behaves the same as AppGsonToAdsItems, including the null result for empty input; only the
     * declared return type differs.
     */
    public static ArrayList<AppAdsItem> AppGsonToAdsItemsList(List<AdAppData.ListBean> listBeans) {
        ArrayList<AppAdsItem> adsItemList = null;
        if(listBeans!=null&&listBeans.size()>0) {
            adsItemList = new ArrayList<AppAdsItem>();
            int size = listBeans.size();
            for (int i = 0; i < size; i++) {
                adsItemList.add(AppGsonToAdsItem(listBeans.get(i)));
            }
        }
        return adsItemList;
    }
    public static AdAppData GsonParse(String classValue){
      AdAppData data=null;
        try {
            if (TextUtils.isEmpty(classValue))
                return null;
            JSONObject json=  new JSONObject(classValue);
            // The code is compared as text, so only a code of "0" yields data; any other code
            // returns null. A missing code or data field throws JSONException, which the catch
            // turns into a null result.
            if("0".equals(json.getString("code"))){
                // Fetching the nested value with getString gives its JSON text, which Gson parses
                // again into AdAppData.
                String dataJson=json.getString("data");
                data=   new Gson().fromJson(dataJson, AdAppData.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }
}
