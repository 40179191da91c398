/*
 * Holds the codes and names that the event classes send as page entries, action kinds and report
 * fields. Page identifiers are short e-prefixed strings, action kinds and click targets are small
 * numeric strings, and entry sources appear both as ints and as strings. Values repeat across
 * groups, so a code such as "2" only has meaning together with the position it is sent in. Every
 * member is final except PRIVACY_BROWSER_ENTRY_TYPE, which any class can reassign at run time.
 */
package com.ralsalia.newsflow.delail.event;

public class EventConstants {
    public static final String PRIVACY_BROWSER_SOURCE = "browser_open_source";
    //是否是新用户
    public static final String PRIVACY_BROWSER_NEW_USER_PARAM = "is_frist_use_broser";
    //入口类型
    public static String PRIVACY_BROWSER_ENTRY_TYPE = "";

/*---------------------------  页面事件首页 start -----------------------------*/

//    应用启动
    public static final String PAGE_MAIN_ACTIVITY = "e001";
    //  URL输入搜索框
    public static final String PAGE_URL_SEARCH = "e002";
    //  Web浏览页
    public static final String PAGE_WEB_BROWSER = "e003";
    //图片页面
    public static final String PAGE_PHOTO_PAGE = "e032";

    //工具栏切换tab
    public static final String PAGE_CHANGE_TAB = "e033";

    // 下载对话框
    public static final String PAGE_DOWNLOAD_DIALOG = "e013";

    // 匿名搜索
    public static final String PAGE_ANONYMOUS_SEARCH = "e040";

    /*---------------------------  页面事件首页 end -----------------------------*/

    //下载
    public static final String PAGE_DOWNLOAD = "e015";

    //添加书签
    public static final String PAGE_ADD_BOOKMARK = "e006";

    // 书签
    public static final String PAGE_BOOKMARK = "e008";

    //设置页面
    public static final String PAGE_SETTING = "e009";

    // 清除记录
    public static final String PAGE_SETTING_CLEAN_RECORD = "e010";

    //搜索引擎
    public static final String PAGE_SETTING_SEARCH_ENGINE = "e011";

    // 字体设置
    public static final String PAGE_SETTING_FONT_TEXT = "e012";

    //引导页
    public static final String PAGE_GUIDE_PAGE = "e030";

    //新版本弹框
    public static final String PAGE_NEW_CLIENT_DIALOG = "e037";

    // 卡片事件
    public static final String PAGE_BOTTOM_AD = "e026";
    //卡片事件（点击、删除）
    public static final String PAGE_BOTTOM_AD_CLICK = "4";
    /**
     * Pairs with PAGE_BOTTOM_AD_CLICK; the same digits "3" and "4" recur elsewhere in this class
     * with other names.
     */
    public static final String PAGE_BOTTOM_AD_DELETE = "3";


    //清理剪切板
    public static final String PAGE_NOTIFYCATION_CLIPBOARD = "e027";

    /*---------------------------  组合参数 start -----------------------------*/
    public static final String PAGE_BROWSER_PARAMS = "browser";

    public static final String PAGE_BROWSER_INIT_EVENT = "init_event";

    //进入入口
    public static final String PAGE_BROWSER_ENTRY = "entry";

    /**
     * These entry-type strings use "2", "3" and "8" and are separate from the EVENT_OPEN_BROWSER_*
     * ints and BROWSER_*_ENTRY strings near the end. By name, the app shortcut is "3" here, 3 as
     * an int and "1" as BROWSER_APPSHORT_ENTRY.
     */
    public static final String PAGE_BROWSER_ENTRY_TYPE_SUPER_CLEAN_FEATURE = "2";

    public static final String PAGE_BROWSER_ENTRY_TYPE_APP_SHORT = "3";

    public static final String PAGE_BROWSER_ENTRY_TYPE_NOTIFICATION = "8";


    //浏览器添加书签
    public static final String PAGE_BROWSER_ADD_BOOKMARK_CLICK = "2";

    /*<!-- 取消收藏    3 -->*/
    public static final String PAGE_BROWSER_DELETE_BOOKMARK_CLICK = "3";

    /*<!-- 首页Tab栏点击    22 -->*/
    public static final String PAGE_BROWSER_HOME_TAB_CLICK = "22";

    /*<!-- 浏览页tab栏点击事件    27 -->*/
    public static final String PAGE_BROWSER_WEB_TAB_CLICK = "27";

    // 浏览器顶部通知栏小红点事件
    public static final String PAGE_BROWSER_NOTIFICATION_RED_POINT = "23";
    public static final String PAGE_BROWSER_NOTIFICATION_RED_POINT_ACTION = "6";


    /*---------------------------  组合参数 end -----------------------------*/
    //webView
    public static final String BROWSER_WEBVIEW_PV_ACTION   = "2";

    //pv
    public static final String PAGE_ACTION_PV = "1";

     /**
      * BrowserEventHandle and BrowserPageEvent pass this as the final argument of every click
      * report. It has the same value as BROWSER_WEBVIEW_PV_ACTION, so the two cannot be told apart
      * once sent.
      */
     public static final String PAGE_ACTION_CLICK = "2";


    /* 桌面启动browser */
    public static final String EVENT_OPEN_QUICK_VISIT = "24";



    /*---------------------------  统计参数 start -----------------------------*/


    public static final int EVENT_OPEN_BROWSER_TYPE_NOTIFY_SEARCH =  9; //通知栏搜索

    /**
     * The open-type ints here run 9, 10 and 20, while the entry ints near the end use 1 to 3, and
     * nothing in this class maps one set onto the other.
     */
    public static final int EVENT_OPEN_BROWSER_TYPE_QUICK_SEARCH =  10;

    public static final String EVENT_OPEN_BROWSER_APP =  "app"; //应用

    public static final int EVENT_OPEN_BROWSER_APP_TYPE =  20; //应用来源

    public static final String BROWSRE_OPEN_TYPE =  "browser_open_type"; //入口

    public static final String BROWSRE_SHORTICON =  "browser_shorticon"; //应用

    public static final String BROWSRE_HOT_URL_SHORTICON =  "hot_url_shorticon"; //热门搜索url

    public static final String BROWSRE_IS_NEW_DOWNLOAD =  "is_new_download"; //是否是新下载

    public static final String BROWSRE_IS_NEW_BOOKMARK =  "is_new_bookmark"; //是否是新书签

    public static final String BROWSRE_OPEN_TYPE_MORE_FEATURE =  "more_feature"; //浏览器的更多功能

    /*---------------------------  统计参数 end -----------------------------*/

    //进入浏览器的入口
    public static final int EVENT_OPEN_BROWSER_SUPERCLEAN = 1;//清理功能页面
    /**
     * The string entry codes give "1" to the app shortcut and "2" to the notification. The int
     * fields beside them give 3 to the app shortcut and 2 to the notification, so the two sets
     * cannot be converted by parsing.
     */
    public static final String BROWSER_APPSHORT_ENTRY = "1";
    public static final int EVENT_OPEN_BROWSER_TYPE_APPSHORT = 3; //应用
    public static final int EVENT_OPEN_BROWSER_TYPE_NOTIFYCATION_ = 2; //通知栏
    public static final String BROWSER_NOTIFICATION_ENTRY = "2";
    /**
     * "4" is also the value of PAGE_BOTTOM_AD_CLICK.
     */
    public static final String BROWSER_OTHER_ENTRY = "4";

    //新老用户
    public static final int BROWSER_IS_OLD_USER = 1;  // 老用户
    /**
     * Old user is 1 and new user 2, both ints, so comparing them with the string codes in this
     * class needs an explicit conversion.
     */
    public static final int BROWSER_IS_NEW_USER = 2;  // 新用户

}
