/*
 * Event-name strings that the lscreen cards pass to ReportManager.onEvent when a card, icon or
 * search box is shown or clicked, and when lscreen is entered or started.
 */
package com.ralsadex.support.lscreen.constant;

public class LscreenStatisticConstant {
    public static final String LSCREEN_TIME = "lscreen_time";  //lscreen显示时间
    public static final String LSCREEN_WEATHER_CARD_SHOW = "lscreen_weather_card_show";
    public static final String LSCREEN_FAVORITES_CARD_SHOW = "lscreen_favorites_card_show";
    public static final String LSCREEN_FAVORITES_CALL = "lscreen_favorites_call";
    public static final String LSCREEN_TOOL_CARD_SHOW = "lscreen_tool_card_show";
    public static final String LSCREEN_FAVORITES_CLICK = "lscreen_favorites_click"; //lscreen 常用列表点击次数
    public static final String LSCREEN_SEARCHBOX = "lscreen_searchbox"; // lscreen 中搜索栏点击次数
    public static final String LSCREEN_PERFORMANCE_BOOST_NUM_SHOW = "lscreen_performance_boost_num_show";  //lscreen 内存加速分值显示次数
    /**
     * The reported string differs from the constant's name, so the data carries the
     * "boost_hiboard" and "battery_hiboard" keys rather than an "lscreen_" key.
     */
    public static final String LSCREEN_PERFORMANCE_BOOST_ICON_CLICK = "boost_hiboard_icon_click";  //lscreen 内存加速图标点击次数
    public static final String LSCREEN_PERFORMANCE_BOOST_ICON_SHOW = "boost_hiboard_icon_show";  //lscreen 内存加速图标显示次数
    public static final String BATTERY_HIBOARD_ICON_CLICK = "battery_hiboard_icon_click";  //lscreen 电池图标点击次数
    public static final String BATTERY_HIBOARD_ICON_SHOW = "battery_hiboard_icon_show";  //lscreen 电池图标显示次数

    /**
     * These two keep lowercase names that match their reported values exactly.
     */
    public static final String hiboard_enter_from_slide = "hiboard_enter_from_slide";  //lscreen 滑入次数
    public static final String bgactive_hiboard = "bgactive_hiboard";  //lscreen 启动次数

}
