/*
 * Fetches recommended items for one named placement through the TaboolaApi singleton and turns
 * each one into a BannerData holding its link, thumbnail URL and title. requestRecommends builds
 * the placement and page request and sets the extra properties on the shared instance. It then
 * fetches asynchronously and reports the outcome through exactly one of the two OnResponseCallBack
 * methods. replaceDoubleQuotationMarks removes the wrapping quotes that raw extra-data values can
 * carry, before they reach BannerData.
 */
package com.ralsalia.launcher.newscard.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cyratra.android.api.TBPlacement;
import com.cyratra.android.api.TBPlacementRequest;
import com.cyratra.android.api.TBRecommendationItem;
import com.cyratra.android.api.TBRecommendationRequestCallback;
import com.cyratra.android.api.TBRecommendationsRequest;
import com.cyratra.android.api.TBRecommendationsResponse;
import com.cyratra.android.api.TaboolaApi;
import com.ralsalia.launcher.newscard.data.BannerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaboolaHelper {

    private static final String TAG = "TaboolaHelper";
    private static final String PAGE_URL = "http://example.com";
    private static final String SOURCE_TYPE = "text";


    /**
     * 请求推荐内容，结果通过callBack返回
     */
    public static void requestRecommends(String placementName, int size, int width, int height, OnResponseCallBack callBack) {
        // Copied to a final local so the anonymous callback below can look up the same placement
        // key in the response map.
        final String placement = placementName;
        // 创建TBPlacementRequest
        TBPlacementRequest tbPlacementRequest = new TBPlacementRequest(placement, size);

        // 缩略图大小配置
        tbPlacementRequest.setThumbnailSize(width, height);
        // 广告类型
        tbPlacementRequest.setTargetType("mix");

        // 创建TBRecommendationRequest
        TBRecommendationsRequest tbRecommendationsRequest = new TBRecommendationsRequest(PAGE_URL, SOURCE_TYPE).addPlacementRequest(tbPlacementRequest);

        HashMap<String, String> extraProperties = new HashMap<String, String>();
        //置 "enableFullRawDataResponse" 为 true以接收带有附加信息的返回结果
        extraProperties.put("enableFullRawDataResponse", "true");
        // This is set on the shared singleton rather than on this request, so it stays in effect
        // for every later request made through that instance.
        TaboolaApi.getInstance().setExtraProperties(extraProperties);

        TaboolaApi.getInstance().fetchRecommendations(tbRecommendationsRequest, new TBRecommendationRequestCallback() {

            @Override
            public void onRecommendationsFetched(TBRecommendationsResponse tbRecommendationsResponse) {

                // The response map is keyed by placement name. If the placement is missing, the
                // list stays empty and onResponse still receives it; onFailed is not called.
                TBPlacement tbPlacement = tbRecommendationsResponse.getPlacementsMap().get(placement);
                List<BannerData> list= new ArrayList<>();
                Log.d(TAG,"onRecommendationsFetched success");
                // 获取用于响应返回的广告的列表
                if (tbPlacement != null) {
                    // Get list of recommended ads for the response.
                    List<TBRecommendationItem> tbRecommendationItemList = tbPlacement.getItems();
                    for(int i = 0; i < tbRecommendationItemList.size(); i++) {
                        HashMap<String,String> data= tbRecommendationItemList.get(i).getExtraDataMap();
                        String icon = null;

                        try {
                            // The thumbnail value is parsed as a JSON array and only the first
                            // element's url is used. A missing key, bad JSON or an empty array
                            // throws here, leaving icon null, and the item is still added.
                            JSONArray jsonArray = new JSONArray(data.get("thumbnail"));
                            JSONObject imgUrl=jsonArray.getJSONObject(0);
                            if(imgUrl != null) {
                                icon = imgUrl.optString("url");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d(TAG,"onRecommendationsFetched item: " + i +" : " + data.get("name")
                                + " : " +icon +"\n : "+data.get("url"));

                        // Raw url and name values may arrive wrapped in quotes, so both are
                        // stripped before building the banner.
                        BannerData bannerData = new BannerData(replaceDoubleQuotationMarks(data.get("url")) ,
                                icon, replaceDoubleQuotationMarks(data.get("name")));
                        // The source item is kept on the banner so later code can reach it.
                        bannerData.setRecommendationItem(tbRecommendationItemList.get(i));
                        list.add(bannerData);
                    }
                }
                if (callBack != null) {
                    callBack.onResponse(list);
                }
            }

            @Override
            public void onRecommendationsFailed(Throwable throwable) {
                Log.d(TAG,"onRecommendationsFailed: " + throwable.getMessage());
                if (callBack != null) {
                    callBack.onFailed();
                }
            }

        });
    }


    /**
     * Removes one pair of surrounding double quotes. For example, "abc" wrapped in quotes (length
     * 5) returns abc. A bare pair of quotes (length 2) and a single quote character (length 1) are
     * returned unchanged, because len - 1 is not greater than 1. Null and empty input are returned
     * as given.
     */
    private static String replaceDoubleQuotationMarks(String value){
        try {
            if (TextUtils.isEmpty(value)){
                return value;
            }
            int len = value.length();
            char first = value.charAt(0);
            char last = value.charAt(len - 1);
            if (first == '"' && last == '"'){
                return len - 1 > 1 ? value.substring(1, len -1) : value;
            }else {
                return value;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * For each request, onResponse gets the list (possibly empty) on success, or onFailed is
     * called if the fetch fails.
     */
    public interface OnResponseCallBack {

        void onResponse(List<BannerData> bannerDataList);

        void onFailed();
    }



}
