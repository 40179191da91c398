/*
 * Function and status codes that SettingData matches against the fields of CloudInfo entries.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

public class SettingConstants {
    // 移动清理功能
    public static final int CLEAN_FUNCTION = 1;
    // 天气功能
    public static final int WEATHER_FUNCTION = 2;
    // 新闻功能
    public static final int NEWS_FUNCTION = 3;
    // 关闭功能
    public static final int CLOSE_STATUS = 0;
    // 开启功能
    public static final int OPEN_STATUS = 1;
    // 顶部模块UI隐藏
    public static final int GONE_STATUS = 2;
}
