/*
 * Holds string constants for ad and search events, grouped by the existing comments. Most ad
 * values are short codes: a base value marks the request, and "_s" or "_f" is added for success or
 * failure. For example, public1_ad_request is "public1_ad_r" and its success constant is
 * "public1_ad_r_s". Because these are compile-time constants, Java copies each value into any
 * class that reads it, so a changed value takes effect there only after that class is rebuilt.
 */
package com.ralsadex.ad.statistics;

public class ADModuleStatisticsEventConst {


    //广告跳转统计
    public static final String public1_ad_request="public1_ad_r";//public1广告请求
    public static final String public2_ad_request="public2_ad_r";//public2广告请求
    public static final String public1_ad_request_success="public1_ad_r_s";//public1广告请求成功
    public static final String public2_ad_request_success="public2_ad_r_s";//public2广告请求成功
    public static final String public1_ad_request_fail="public1_ad_r_f";//public1广告请求失败
    public static final String public2_ad_request_fail="public2_ad_r_f";//public2广告请求失败
    /**
     * The show and click codes keep the same prefix but end in "_apv" and "_c" instead of building
     * on the request base.
     */
    public static final String public1_ad_show_pv="public1_ad_apv";//public1广告显示
    public static final String public2_ad_show_pv="public2_ad_apv";//public2广告显示
    public static final String public1_ad_click="public1_ad_c";//public1广告点击
    public static final String public2_ad_click="public2_ad_c";//public2广告点击

    /**
     * The native groups below repeat one layout per prefix: "_na_r" for the request, then "_s" or
     * "_f" added for success or failure.
     */
    public static final String boost_ad_native_request="boost_ad_na_r";//boost原生广告请求
    public static final String boost_ad_native_request_success="boost_ad_na_r_s";//boost原生广告成功
    public static final String boost_ad_native_request_fail="boost_ad_na_r_f";//boost原生广告失败



    public static final String clean_ad_native_request="clean_ad_na_r";//clean原生广告请求
    public static final String clean_ad_native_request_success="clean_ad_na_r_s";//clean原生广告成功
    public static final String clean_ad_native_request_fail="clean_ad_na_r_f";//clean原生广告失败


    public static final String battery_ad_native_request="battery_ad_na_r";//battery原生广告请求
    public static final String battery_ad_native_request_success="battery_ad_na_r_s";//battery原生广告成功
    public static final String battery_ad_native_request_fail="battery_ad_na_r_f";//battery原生广告失败


    public static final String cool_ad_native_request="cool_ad_na_r";//cool原生广告请求
    public static final String cool_ad_native_request_success="cool_ad_na_r_s";//cool原生广告成功
    public static final String cool_ad_native_request_fail="cool_ad_na_r_f";//cool原生广告失败

    public static final String privacy_ad_native_request="privacy_ad_na_r";// privacy 原生广告请求
    public static final String privacy_ad_native_request_success="privacy_ad_na_r_s";//privacy原生广告成功
    public static final String privacy_ad_native_request_fail="privacy_ad_na_r_f";//privacy原生广告失败
    /**
     * Only the privacy group has a native click code, ending in "_na_c".
     */
    public static final String privacy_ad_native_click="privacy_ad_na_c";//privacy 原生广告点击

    //sdk初始化信息
    public static final String INIT_AD_SDK_SUCCESS = "init_ad_sdk_success";
    public static final String INIT_AD_SDK_FAIL = "init_ad_sdk_fail";
    //search广告
    public static final String SEARCH_AD_PROVIDER = "search_ad_provider";
    public static final String SEARCH_AD_SHOW_FAIL = "search_ad_show_fail";
    public static final String SEARCH_AD_SHOW = "search_ad_s";
    public static final String SEARCH_AD_CLICK = "search_ad_c";
    /**
     * This lower-case trio returns to the short-code layout, with "search_ad_r" as its base.
     */
    public static final String search_ad_request = "search_ad_r";
    public static final String search_ad_request_success = "search_ad_r_s";
    public static final String search_ad_request_fail = "search_ad_r_f";

    //search广告switch
    public static final String SEARCH_SWITCH_NETWORK = "search_switch_network";
    public static final String SEARCH_SWITCH_ENTER = "search_switch_enter";
    public static final String SEARCH_SWITCH_UNLOCK = "search_switch_unlock";
    public static final String SEARCH_SWITCH_USED = "search_switch_used";
    public static final String SEARCH_SWITCH_LAUNCHER = "search_switch_launcher";
    public static final String SEARCH_SWITCH_TIME = "search_switch_time";
    public static final String search_homepage_card_show = "search_homepage_card_show";
    public static final String PRIVATE_STAYTIME = "search_staytime";
    public static final String PRIVATE_AD_SHOW_FAIL = "private_ad_show_fail";

    /**
     * Sits outside the groups above; its value equals its field name.
     */
    public static final String hkad_pool = "hkad_pool";


}
