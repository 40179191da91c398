/*
 * Builds an absolute URI as SDK_BASE_URL + relativeURI + "/"; for example, "weather" becomes the
 * base URL followed by "weather/".
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;

/**
 * 卡片抓取天气相关URL，主要是AccuWeather接口
 */
public class UrlConfig {
    public static final String ACCUWEATHER_APIKEY = "YOUR_ACCUWEATHER_API_KEY";

    public static String getAbsoluteURI(String relativeURI) {
        return LScreenSDK.SDK_BASE_URL + relativeURI + "/";
    }

}
