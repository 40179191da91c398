/*
 * Defines string codes for boost-related data reporting on a DataReportBaseBean subclass: event
 * names, action codes and entry-point codes. Values repeat across groups: "1" is
 * ACTION_SCAN_START, ENTRY_CPU_HOME_TEXT and ACTION_SCREEN_START_BOOST. So which group a code
 * belongs to comes from where it is used, not from its value.
 */
package com.ralrobex.spaceplus.base.utils.DataReport.bean;

public class DataReportBoostBean extends DataReportBaseBean {


    //空间+clean 整理
    public final static String EVENT_SPACE_NAME = "space_boost";
    //超级加速
    public final static String EVENT_SUPER_BOOST_MORE_NAME = "super_boost_more";

    public final static String EVENT_SPACE_SCREEN_BOOST = "space_screen_boost";

    /**
     * Same value as ACTION_SCREEN_SHOW_TOAST and ENTRY_CPU_HARDWARE, so it is not unique on its
     * own.
     */
    public final static String ACTION_SCAN_FINISH = "2";

    public final static String ACTION_SCAN_BACK = "4";

    /**扫描**/
    public static final String EVENT_SPACE_CPU = "space_cpu";
    public static final String ACTION_SCAN_START = "1";

    /**
     * 进入途径
     * 以后所有的homeboost全部复用 ENTRY_CPU_HOME_TEXT
     *
     * */
    public static final String ENTRY_CPU_HOME_TEXT = "1";

    /**
     * Screen boost actions, used with EVENT_SPACE_SCREEN_BOOST.
     */
    public final static  String ACTION_SCREEN_START_BOOST = "1";

    public final static  String ACTION_SCREEN_SHOW_TOAST = "2";

    /**
     *
     * 首页磁贴  1
     * 硬件检测 2
     * 加速通知栏 3
     * 一键加速 4
     * 其他入口 8
     *
     *
     * */
    //CPU粉碎 首页卡片 ENTRY_CPU_HOME_TEXT
    //CPU粉碎 硬件检测 ENTRY_CPU_HARDWARE
    public static final String ENTRY_CPU_HARDWARE = "2";
    /**
     * Matches the notification bar slot "3" in the entry list above.
     */
    public static final String ENTRY_CPU_NOTIFY = "3";
    /**入口不可复用 CPU急救通知**/
    public static final String ENTRY_CPU_QUICK_NOTIFY = "5";

    /**
     * Speed action codes; "8" here equals ENTRY_TYPE_BOOST_OTHER.
     */
    public static final String ACTION_SPEED = "7";

    public static final String ACTION_SUPER_SPEED = "8";


    //入口
    //主頁磁貼
    public static final String ENTRY_TYPE_HOME_TEXT = "2";
    //主頁1鍵加速
    public static final String ENTRY_TYPE_NEW_HOME_CIRCLE = "5";

    //通知栏
    public static final String ENTRY_TYPE_NOTIFICATION_BAR = "3";


    //快捷入口
    public static final String ENTRY_TYPE_QUICKBOOST = "4";

    //快捷入口（空间+，桌面悬浮球input中使用）
    public static final String ENTRY_TYPE_QUICK_NOTIFICATION_BAR = "10";

    //其他
    public static final String ENTRY_TYPE_BOOST_OTHER = "8";
    //锁屏界面
    public static final String ENTRY_TYPE_SCREEN_LOCK= "6";
    //切换
    public static final String ENTRY_TYPE_DEVICE_CLICK_BUTTON = "7";
    //垃圾清理报告
    public static final String ENTRY_TYPE_JUNK_RESULT = "11";
    //手机杀毒报告
    public static final String ENTRY_TYPE_ANTIVIRUS_RESULT = "12";
    //cpu粉碎报告
    public static final String ENTRY_TYPE_CPU_RESULT = "13";
}
