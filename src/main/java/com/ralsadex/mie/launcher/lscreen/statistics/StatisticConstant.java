/*
 * String names for card and ad-slot statistics events, plus three parameter keys for result cards.
 * Most cards come as a show/click pair, and each pair's strings differ only in the suffix.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

public class StatisticConstant {

    public static final String cool_card_show ="cool_card_show"; // 卡片展示
    public static final String cool_card_click ="cool_card_click"; // 卡片点击

    public static final String BOOST_HIBOARD_CARD_SHOW = "boost_hiboard_card_show"; // 卡片展示
    public static final String BOOST_HIBOARD_CARD_CLICK = "boost_hiboard_card_click"; // 卡片点击

    public static final String BATTERY_HIBOARD_CARD_SHOW = "battery_hiboard_card_show"; // 卡片展示
    public static final String BATTERY_HIBOARD_CARD_CLICK = "battery_hiboard_card_click"; // 卡片点击

    public static final String CLEAN_CARD_SHOW ="clean_card_show"; // 卡片展示
    public static final String CLEAN_CARD_CLICK ="clean_card_click"; // 卡片点击

    public static final String RESULT_CARD_SHOW = "result_card_show";
    public static final String RESULT_CARD_CLICK = "result_card_click";
    /**
     * These three are parameter keys to attach to a result-card event, not event names; their
     * strings are "page", "pn" and "type".
     */
    public static final String RESULT_CARD_KEY_PAGER = "page";
    public static final String RESULT_CARD_KEY_PN = "pn";
    public static final String RESULT_CARD_KEY_TYPE = "type";

    public static final String LSCREEN_SPARE_AD_RESULT_PV = "lscreen_spare_ad_result_pv";

    public static final String privacy_card_show ="privacy_card_show"; // 卡片展示
    public static final String privacy_card_click ="privacy_card_click"; // 卡片点击

    /**
     * In the ad-slot names the string is shorter than the constant name: cool_ad_native_show_pv
     * stores "cool_ad_na_apv", and the boost, battery and clean slots follow the same pattern.
     */
    public static final String cool_ad_native_show_pv ="cool_ad_na_apv"; // 卡片Ad广告位

    public static final String boost_ad_native_show_pv ="boost_ad_na_apv"; // 卡片Ad广告位
    public static final String battery_ad_native_show_pv ="battery_ad_na_apv"; // 卡片Ad广告位
    public static final String clean_ad_native_show_pv ="clean_ad_na_apv"; // 卡片Ad广告位
}
