/*
 * Holds event name strings for ads and result pages, grouped by feature: cool (CPU), boost, clean
 * (junk) and battery.
 */
package com.ralrobex.spaceplus.ad.util;

public class CleanEventConst {

    /**
     * This is the only constant whose name starts with key_ rather than naming a feature event.
     */
    public static final String key_network ="network";

    //广告相关
    //net
    public static final String cool_ad_net_fpv = "cool_ad_net_fpv";
    /**
     * In the net, disnet and plain fpv groups each value equals its constant's name, one per
     * feature.
     */
    public static final String boost_ad_net_fpv = "boost_ad_net_fpv";
    public static final String clean_ad_net_fpv = "clean_ad_net_fpv";
    public static final String battery_ad_net_fpv = "battery_ad_net_fpv";
    //dis_net
    public static final String cool_ad_disnet_fpv = "cool_ad_disnet_fpv";
    public static final String boost_ad_disnet_fpv = "boost_ad_disnet_fpv";
    public static final String clean_ad_disnet_fpv = "clean_ad_disnet_fpv";
    public static final String battery_ad_disnet_fpv = "battery_ad_disnet_fpv";

    public static final String cool_ad_fpv = "cool_ad_fpv";
    public static final String boost_ad_fpv = "boost_ad_fpv";
    public static final String clean_ad_fpv = "clean_ad_fpv";
    public static final String battery_ad_fpv = "battery_ad_fpv";

    //index最终页广告
    //cpu
    public static final String cool_ad_insert_request = "cool_ad_in_r";
    /**
     * Insert values shorten the names: insert becomes in, request r, success s, fail f, show_pv
     * apv and click c, while close stays whole. For example, cool_ad_insert_request_success is
     * cool_ad_in_r_s.
     */
    public static final String cool_ad_insert_request_success = "cool_ad_in_r_s";
    public static final String cool_ad_insert_request_fail = "cool_ad_in_r_f";
    public static final String cool_ad_insert_show_pv = "cool_ad_in_apv";
    public static final String cool_ad_insert_click = "cool_ad_in_c";
    public static final String cool_ad_insert_close = "cool_ad_in_close";

    //boost
    public static final String boost_ad_insert_request = "boost_ad_in_r";
    /**
     * Same suffix scheme as the cool group, with the prefix boost_ad_in.
     */
    public static final String boost_ad_insert_request_success = "boost_ad_in_r_s";
    public static final String boost_ad_insert_request_fail = "boost_ad_in_r_f";
    public static final String boost_ad_insert_show_pv = "boost_ad_in_apv";
    public static final String boost_ad_insert_click = "boost_ad_in_c";
    public static final String boost_ad_insert_close = "boost_ad_in_close";

    //junk
    public static final String clean_ad_insert_request = "clean_ad_in_r";
    /**
     * Same scheme again, with the prefix clean_ad_in.
     */
    public static final String clean_ad_insert_request_success = "clean_ad_in_r_s";
    public static final String clean_ad_insert_request_fail = "clean_ad_in_r_f";
    public static final String clean_ad_insert_show_pv = "clean_ad_in_apv";
    public static final String clean_ad_insert_click = "clean_ad_in_c";
    public static final String clean_ad_insert_close = "clean_ad_in_close";

    //battery
    public static final String battery_ad_insert_request = "battery_ad_in_r";
    public static final String battery_ad_insert_request_success = "battery_ad_in_r_s";
    public static final String battery_ad_insert_request_fail = "battery_ad_in_r_f";
    public static final String battery_ad_insert_show_pv = "battery_ad_in_apv";
    /**
     * This group lists close before click, unlike the other insert groups, but the values follow
     * the same scheme.
     */
    public static final String battery_ad_insert_close = "battery_ad_in_close";
    public static final String battery_ad_insert_click = "battery_ad_in_c";

    /**
     * Native request events use na where insert events use in, with the same r, s and f suffixes.
     * Battery's group sits here and the other features' groups are below.
     */
    public static final String battery_ad_native_request = "battery_ad_na_r";
    public static final String battery_ad_native_request_success = "battery_ad_na_r_s";
    public static final String battery_ad_native_request_fail = "battery_ad_na_r_f";

    /**
     * Like the result-page names below, this value is its full constant name with no shortening.
     */
    public static final String battery_hiboard_animation_show = "battery_hiboard_animation_show";


    //hiboard
    public static final String battery_hiboard_result_pv = "battery_hiboard_result_pv";
    public static final String cool_card_animation_show = "cool_card_animation_show";
    /**
     * Card and hiboard names are split by feature but follow no shared pattern: cool has card
     * entries, boost and battery have hiboard ones, and clean has both a card and a total entry.
     */
    public static final String cool_card_result_pv = "cool_card_result_pv";
    public static final String clean_card_result_pv = "clean_card_result_pv";
    public static final String boost_hiboard_result_pv = "boost_hiboard_result_pv";
    public static final String clean_total_result_pv = "clean_total_result_pv";

    //cool
    public static final String cool_ad_native_request = "cool_ad_na_r";
    public static final String cool_ad_native_request_success = "cool_ad_na_r_s";
    /**
     * Same native scheme as the battery_ad_na_r group, applied to cool.
     */
    public static final String cool_ad_native_request_fail = "cool_ad_na_r_f";
    //boost
    public static final String boost_ad_native_request = "boost_ad_na_r";
    public static final String boost_ad_native_request_success = "boost_ad_na_r_s";
    public static final String boost_ad_native_request_fail = "boost_ad_na_r_f";
    //clean
    public static final String clean_ad_native_request = "clean_ad_na_r";
    public static final String clean_ad_native_request_success = "clean_ad_na_r_s";
    /**
     * Native constants exist only for request, success and fail; there are no native show, click
     * or close names here.
     */
    public static final String clean_ad_native_request_fail = "clean_ad_na_r_f";
}
