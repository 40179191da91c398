package com.zalvilor.android.adsdk.ads.nativ;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.entity.NativeAdEntity;
import com.zalvilor.android.adsdk.ads.internal.AdConfigManager;
import com.zalvilor.android.adsdk.ads.internal.AdDataParser;
import com.zalvilor.android.adsdk.ads.internal.AdEventReporter;
import com.zalvilor.android.adsdk.ads.internal.report.ApiErrorEvent;
import com.zalvilor.android.adsdk.ads.mediator.HkNativeAdListener;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalvilor.android.adsdk.ads.report.ReportDispatcher;
import com.zalvilor.android.adsdk.ads.log.AdLog;
import com.zalvilor.android.adsdk.ads.log.PackageChecker;
import com.zalvilor.android.adsdk.ads.log.SharedPrefs;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultNativeAdManager {
    public final String tag = "DefaultNativeAdMannager";
    private static DefaultNativeAdManager instance;
    private static SoftReference<Context> contextRef;


    private AdDataParser dataParser;

    private List<NativeAdEntity> adList;
    private NativeAdEntity currentAd;
    private int index;

    private HawkNativeAd nativeAd;

    private HkNativeAdListener adListener;

    private String spaceId;

    private DefaultNativeAdManager() {
        index = 0;
        dataParser = AdDataParser.getInstance();


    }

    /**
     * Description: loading default native data from cache
     */
    private synchronized void loadCachedNativeAd(final Context context) {

        if (SharedPrefs.getBoolean(context, "defaultNativeSuccess", false)) {
            long loadTime = SharedPrefs.getLong(context, "defaultNativeTime", 0L);

            String defaultData = SharedPrefs.getString(context, "defaultNativeData", "");
            AdLog.info("default native data :" + defaultData);
            handleNativeData(context, defaultData);

            if (System.currentTimeMillis() - loadTime >= 24 * 60 * 60 * 1000) {
                //超过24小时，发送网络请求；
                requestDefaultNative(context,SharedPrefs.getString(context, "defaultNativeVerifykey", ""));
            }
        } else {
            requestDefaultNative(context,SharedPrefs.getString(context, "defaultNativeVerifykey", ""));
        }
    }

    private NativeAdEntity pickNextAd(Context context) {

        NativeAdEntity NextAd = null;

        if (adList != null && adList.size() > 0) {

            NextAd = adList.get(index % adList.size());
            index += 1;

            if (NextAd != null) {
                if (PackageChecker.isInstalled(context, NextAd.getPackageName())) {
                    adList.remove(NextAd);
                    return pickNextAd(context);
                }
            }

        }
        return NextAd;
    }

    /**
     * Description   加载native数据
     *
     * @param context applicationContext
     */
    public void loadDefaultNativeAd(@NonNull Context context) {
        loadCachedNativeAd(context);
    }

    public static DefaultNativeAdManager getInstance(Context context) {

        contextRef = new SoftReference<>(context);

        if (instance == null) {
            synchronized (DefaultNativeAdManager.class) {
                if (instance == null) {
                    instance = new DefaultNativeAdManager();
                }
            }
        }

        return instance;
    }

    private Map<String, String> buildRequestParams(Context context, String mSdkId) {

        Map<String, String> params = new HashMap<>();
        String appId = null;
        try {
            params.put("verifyKey", TextUtils.isEmpty(mSdkId) ? "NIL" : mSdkId);
            appId = AdConfigManager.getInstance(context).getAppId();
            params.put("appId", TextUtils.isEmpty(appId) ? "NIL" : AdConfigManager.getInstance(context).getAppId());
            params.put("spaceId", !TextUtils.isEmpty(spaceId) ? spaceId : "NIL");

            params.put("adW", String.valueOf(0));
            params.put("adH", String.valueOf(0));
        } catch (Exception e) {
            AdLog.error(e);
        }
        return params;
    }

    private synchronized void requestDefaultNative(final Context context,String mSdkId) {

        Response.Listener<String> successListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (!TextUtils.isEmpty(response)) {

                    AdLog.forceInfo("request default native data success");
                    AdLog.info(("request default native response : " + response));


                    try {
                        handleNativeData(context, response);
                    } catch (Exception e) {
                        AdLog.error(e);
                    }

                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdLog.error("request native data error");
                if (error != null && error.networkResponse != null
                        && error.networkResponse.data != null) {
                    AdLog.forceError("native request data error : " +
                            new String(error.networkResponse.data));

                    try {
                        JSONObject json = new JSONObject(new String(error.networkResponse.data));
                        int errCode = json.optInt("code", -1);
                        if (errCode == 10) { //无广告错误码，删除广告缓存文件
                            SharedPrefs.remove(context, "defaultNativeSuccess");
                            SharedPrefs.remove(context, "defaultNativeVerifykey");
                            SharedPrefs.remove(context, "defaultNativeTime");
                            SharedPrefs.remove(context, "defaultNativeData");
                        }
                        ReportDispatcher.getInstance(context, false).report(new ApiErrorEvent(errCode));
                    } catch (JSONException e) {
                        AdLog.error(e);
                    }

                }
                handleNativeData(context, "");
            }
        };

        AdEventReporter.getInstance(context).sendReport(
                context, tag, "http://ad-api.example/poly/aapi/getad/iaNative", buildRequestParams(context,mSdkId),
                successListener, errorListener);
    }

    /**
     * Description: getting current ad
     *
     * @return current ad
     */
    public NativeAdEntity getCurrentAd() {
        return currentAd;
    }


    private synchronized void handleNativeData(Context context, String response) {

        if (adList == null || adList.size() == 0) {
            adList = dataParser.parse(response, context);

            sortByPriority(adList);
        }

        if (adList != null && adList.size() > 0) {


            currentAd = pickNextAd(context);

            if (adListener != null) {
                if (currentAd != null) {
                    adListener.onNativeAdLoaded(convertToNativeAd(currentAd));
                } else {
                    adListener.onNativeAdFailed(ErrorCode.NO_FILL);
                }
            }
        } else {
            if (adListener != null) {
                adListener.onNativeAdFailed(ErrorCode.NO_FILL);
            }
        }
    }

    /**
     * Description: sorting ads by priority
     *
     * @param adList ad list to be sorted
     */
    private void sortByPriority(List<NativeAdEntity> adList) {
        if (adList != null && adList.size() > 0) {
            Collections.sort(adList,
                    new Comparator() {
                        private int comparePriority(NativeAdEntity e1,
                                                    NativeAdEntity e2) {
                            return e1.getPriority() > e2.getPriority() ? 1
                                    : (e1
                                    .getPriority() == e2.getPriority() ? 0 : -1);
                        }

                        @Override
                        public int compare(Object object1, Object object2) {
                            return comparePriority((NativeAdEntity) object1,
                                    (NativeAdEntity) object2);
                        }
                    }
            );
        }
    }

    public HawkNativeAd getNativeAd() {
        return nativeAd;
    }

    private HawkNativeAd convertToNativeAd(NativeAdEntity entity) {

        nativeAd = new HawkNativeAd();
        nativeAd.setAdTitle(entity.getContent().getTitle());
        nativeAd.setAdDescription(entity.getContent().getDescription());
        nativeAd.setCallToAction(entity.getContent().getCallToAction());
        nativeAd.setAdStarRate(entity.getContent().getStarRate());
        nativeAd.setAdIcons(entity.getContent().getIcons());
        nativeAd.setAdImages(entity.getContent().getImages());
        return nativeAd;
    }

    public void setAdListener(HkNativeAdListener adListener) {
        this.adListener = adListener;
    }
}
