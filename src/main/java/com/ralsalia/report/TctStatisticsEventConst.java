/*
 * Holds the event-name strings passed to the report calls. They cover launcher start, folder and
 * drawer-card actions, and ad request, click and impression counters.
 */
package com.ralsalia.report;

public class TctStatisticsEventConst {
    public final static String LAUNCHER_START = "launcher_start";

    //Folder统计变量
    public final static String LAUNCHER_FOLDER_CREATE_TIMES = "launcher_folder_create_times"; //文件夹创建次数
    public final static String LAUNCHER_FOLDER_APPS_CLICK = "launcher_folder_apps_click"; //文件夹里app的点击次数
    public final static String DRAW_CARD_CLOSE = "draw_card_close";
    public final static String DRAW_CARD_CLICK = "drawer_darkmode_card_click";

    //ad 统计变量
    public final static String hiboost_ad_native_request = "hiboost_ad_na_r";//原生广告请求
    public final static String hiboost_ad_native_request_success = "hiboost_ad_na_r_s";//原生广告请求成功
    public final static String hiboost_ad_native_request_fail = "hiboost_ad_na_r_f";//原生广告请求失败
    public final static String hiboost_ad_native_click = "hiboost_ad_na_c";//原生广告点击
    public final static String hiboost_ad_native_show_pv = "hiboost_ad_na_apv";//原生广告展现PV

     /**
      * First-screen impression count. The next two constants split it by whether a network was
      * available.
      */
     public final static String hiboost_ad_fpv = "hiboost_ad_fpv";//第一屏pv

     public final static String hiboost_ad_net_fpv = "hiboost_ad_net_fpv";//第一屏有网

     public final static String hiboost_ad_disnet_fpv = "hiboost_ad_disnet_fpv";//第一屏无网


}
