/*
 * Holds event name strings for reporting widget display, clicks, results, ads and click intervals;
 * each value spells its constant name in lowercase.
 */
package com.ralsalia.launcher.selfwidget.hiboost.statistics;

public class HiboostStatisticsEventConst {
    /**
     * event: hiboost_result_pv
     */
    public static final String HIBOOST_RESULT_PV = "hiboost_result_pv";
    public static final String LAUNCHER_HIBOOST_QUEST_AD = "launcher_hiboost_quest_ad";
    public static final String HIBOOST_WIDGET_SHOW = "hiboost_widget_show";
    public static final String LAUNCHER_CLEAN_CLICK_INTERVAL = "launcher_clean_click_interval";
    public static final String HIBOOST_WIDGET_CLICK = "hiboost_widget_click";
}
