/*
 * Defines the event names, property keys and value codes used to build analytics reports, grouped
 * into one nested class per event. Each group gives an EVENT_NAME, short PROPERTY_* keys and the
 * codes those keys may carry. Most codes are strings of decimal digits and a few are ints. A
 * report is assembled from these parts: each key goes with its value and a TYPE_* tag through
 * LogDataEventValue.build, and the resulting list goes with an EVENT_NAME into LogDataEvent.build,
 * whose result is what ILogHandler.onEvent accepts. The class holds no state beyond its static
 * fields.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

/**
 * The class has no methods; every member is a static field or a nested class, so editing a string
 * here changes the text of every report built with it.
 */
public class EventConstants {

    /**
     * Tags naming the Java kind of a property's value, passed as the third argument of
     * LogDataEventValue.build; for example TYPE_INT goes with the int Loading.VALUE_T_AUTO (1),
     * and TYPE_STRING goes with the string codes.
     */
    public static final String TYPE_INT = "int";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_LONG = "long";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_DOUBLE = "double";

    // ********************************** 事件上报
    // 首页中的点击
    public static class Click {
        /**
         * Event for clicks on the main screen; a report stores the keys below as the key of each
         * LogDataEventValue and one of the VALUE_* strings as its value.
         */
        public static final String EVENT_NAME = "L1_click";
        public static final String PROPERTY_A = "a";
        public static final String PROPERTY_C = "c";
        /**
         * The spare keys ex1 and ex2 are also declared in Loading, StreamDisplay and PageDuration,
         * so the same key string appears under several events.
         */
        public static final String PROPERTY_EX1 = "ex1";
        public static final String PROPERTY_EX2 = "ex2";
        // 值
        // 返回
        public static final String VALUE_BACK = "1";

        // 点击分享
        public static final String VALUE_SHARE = "2";
        // 点击更多
        public static final String VALUE_MORE = "3";
        // 点击缩略图按钮
        public static final String VALUE_THUMB = "4";
        // 点击图片浏览模式
        public static final String VALUE_PIC_MODE = "5";
        // 相关推荐
        public static final String VALUE_RELATE = "6";
        // 视频
        public static final String VALUE_VIDEO = "7";
        // 查看原文
        public static final String VALUE_ORIGINAL = "8";
        // 举报
        public static final String VALUE_REPORT = "9";
        // 欺诈诱导
        public static final String VALUE_FRAUDULENT_INDUCTION = "10";
        // 色情/恶心
        public static final String VALUE_PORN_NAUSEA = "11";
        // 犯罪/暴力/血腥
        public static final String VALUE_CRIME = "12";
        // 不真实/标题党/内容不符
        public static final String VALUE_UNTRUE_CONTENT = "13";
        // 其他
        public static final String VALUE_OTHER = "14";

        /**
         * The VALUE_A_* action codes are grouped by tens digit: 1x news, 2x weather, 3x settings
         * and FB, 4x search, 5x share, 6x toast, and 7x the cleaner shortcuts and panel. For
         * example, a search that actually runs sends "43".
         */
        public static final String VALUE_A_CLICKNEWS = "11";// 点击新闻

        public static final String VALUE_A_OPENWEATHER = "21";// 打开天气

        public static final String VALUE_A_CLOSEWEATHER = "22";// 关闭天气

        public static final String VALUE_A_CLICKWEATHER = "23";// 点击天气

        public static final String VALUE_A_OPEN_WEATHER = "24";// 打开天气下面3条新闻

        /**
         * This is the last code in the 2x weather block, so a new weather action would take "26"
         * or above to keep codes distinct.
         */
        public static final String VALUE_A_OPEN_WEATHER_GP = "25";// google play 浏
        // 览

        public static final String VALUE_A_SCROLL_UP_NEWS = "13";// 点击上划新闻

        /**
         * The 3x block starts with settings; "32" to "38" follow the FB steps in order, from
         * opening through editing, input and upload to submitting.
         */
        public static final String VALUE_A_CLICKSETTING = "31";// 点击设置

        public static final String VALUE_A_FB = "32";// 打开FB

        public static final String VALUE_A_FB_CONTENT_EDIT = "33";// FB内容编辑

        public static final String VALUE_A_FB_CONTENT_INPUT = "34";// FB内容输入

        public static final String VALUE_A_FB_PIC = "35";// FB上传图片

        public static final String VALUE_A_FB_CONTACT_EDIT = "36";// FB联系方式编辑

        public static final String VALUE_A_FB_CONTACT_INPUT = "37";// FB联系方式输入

        public static final String VALUE_A_FB_SUBMIT = "38";// FB提交

        /**
         * These three codes trace one search in order: "41" on tapping search, "42" on typing in
         * the box, "43" when the query runs.
         */
        public static final String VALUE_A_CLICKSEARCH = "41";// 点击搜索

        public static final String VALUE_A_INPUTSEARCH = "42";// 点击输入框输入

        public static final String VALUE_A_DOSEARCH = "43";// 触发搜索

        public static final String VALUE_A_SHARE = "51";// 去分享

        public static final String VALUE_A_TOAST = "61";// 去分享toast提示

        /**
         * In the 7x block, "71" to "73" pick a cleaner tool, and "74" and "75" collapse and expand
         * the area.
         */
        public static final String VALUE_A_CLEAN_BOOST = "71";// 点击Boost

        public static final String VALUE_A_CLEAN_JUNK = "72";// 点击Junk

        public static final String VALUE_A_CLEAN_VIRTIRUS = "73";// 点击anti

        public static final String VALUE_A_SCROLL_CLOASE = "74";// 点击收缩

        public static final String VALUE_A_SCROLL_OPEN = "75";// 点击展开
    }

    // 新闻详情内容
    public static class NewsDetail {
        /**
         * Two event names share the keys below; nothing here ties EVENT_NAME_PRO to particular
         * keys, so the caller chooses which name a report uses.
         */
        public static final String EVENT_NAME = "L1_newsdetail";

        public static final String EVENT_NAME_PRO = "L1_newsdetailpro";

        public static final String PROPERTY_A = "a";
        public static final String PROPERTY_ST = "st";
        public static final String PROPERTY_NT = "nt";
        public static final String PROPERTY_NI = "ni";
        public static final String PROPERTY_C = "c";
        public static final String PROPERTY_C1 = "c1";
        public static final String PROPERTY_LT = "lt";
        public static final String PROPERTY_STT = "stt";
        public static final String PROPERTY_TN = "tn";
        public static final String PROPERTY_E = "e";
        public static final String PROPERTY_P = "p";
        public static final String PROPERTY_T1 = "t1";
        public static final String PROPERTY_RS = "rs";
        public static final String PROPERTY_SHS = "shs";
        public static final String PROPERTY_SID = "sid";

        /**
         * Unlike the fields around it, this one is not final, so any code may reassign it and
         * later reads see the new value. It is the String "3", while FROM_RELATED is the int 3.
         */
        public static String OTHER_FROM = "3";

        /**
         * Source codes are ints and are reported with TYPE_INT.
         */
        public static final int FROM_ONETOUCH = 1;
        public static final int FROM_PUSH = 2;
        public static final int FROM_RELATED = 3;

        /**
         * A detail load is reported as "1" at start, then "2" on success or "3" on failure, and
         * "4" on close; Loading reuses the first three codes.
         */
        public static final String VALUE_A_START = "1";
        public static final String VALUE_A_SUCCESS = "2";
        public static final String VALUE_A_FAIL = "3";
        public static final String VALUE_A_CLOSE = "4";

        // 值 原创 合作
        public static final String VALUE_ST_SELF = "1";
        /**
         * Origin codes: "1" for own content and "2" for partner content.
         */
        public static final String VALUE_ST_COOP = "2";

    }

    // 加载新闻
    public static class Loading {
        public static final String EVENT_NAME = "L1_loading";

        public static final String PROPERTY_A = "a";
        public static final String PROPERTY_T = "t";
        public static final String PROPERTY_P = "p";
        public static final String PROPERTY_LW = "lw";
        public static final String PROPERTY_LT = "lt";
        /**
         * The constant is named FR, but the key it stores is "t1", the same string as
         * NewsDetail.PROPERTY_T1.
         */
        public static final String PROPERTY_FR = "t1";
        public static final String PROPERTY_TN = "tn";

        public static final String PROPERTY_EX1 = "ex1";
        public static final String PROPERTY_EX2 = "ex2";

        public static final String VALUE_A_START = "1";
        public static final String VALUE_A_SUCCESS = "2";
        public static final String VALUE_A_FAIL = "3";

        /**
         * Trigger codes are ints, unlike most codes here: 1 automatic, 2 user, 3 reaching the
         * bottom; report them with TYPE_INT.
         */
        public static final int VALUE_T_AUTO = 1;
        public static final int VALUE_T_USER = 2;
        public static final int VALUE_T_BOTTOM = 3;

        /**
         * Failure reasons: "1" when there is no network, "2" for a failed load.
         */
        public static final String VALUE_FR_NO_NETWORK = "1";
        public static final String VALUE_FR_FAIL = "2";

    }

    // 实时显示
    public static class StreamDisplay {
        /**
         * Event for stream items as they are displayed; one item can report an exposure and then a
         * click under the same "a" key.
         */
        public static final String EVENT_NAME = "L1_display";

        public static final String PROPERTY_NT = "nt";
        public static final String PROPERTY_NI = "ni";
        public static final String PROPERTY_C = "c";
        public static final String PROPERTY_RS = "rs";
        public static final String PROPERTY_P = "p";
        /**
         * The constant is named AT, but its key string is "a", the same as the action key of the
         * other events; VALUE_AT_EXPOSE "1" and VALUE_AT_CLICK "2" are its codes.
         */
        public static final String PROPERTY_AT = "a";
        public static final String PROPERTY_TN = "tn";
        public static final String PROPERTY_EX1 = "ex1";
        public static final String PROPERTY_EX2 = "ex2";
        public static final String PROPERTY_ST = "st";

        public static final String CUSTOMIZATION = "ct";

        public static final String VALUE_AT_EXPOSE = "1";
        public static final String VALUE_AT_CLICK = "2";

    }

    // 停留时长
    public static class PageDuration {
        /**
         * Dwell-time event; its key string is "L1_star".
         */
        public static final String EVENT_NAME = "L1_star";

        public static final String PROPERTY_T = "t";
        public static final String PROPERTY_N = "n";

        public static final String PROPERTY_EX1 = "ex1";
        public static final String PROPERTY_EX2 = "ex2";
        public static final String PROPERTY_ST = "st";

        /**
         * Destination codes run from "1" to "13", and no constant here uses "4".
         */
        public static final String VALUE_T_SLIP_TO_LAUNCHER = "1";
        public static final String VALUE_T_H5 = "2";
        public static final String VALUE_T_COOPERATION = "3";
        public static final String VALUE_T_WEATHER = "5";
        public static final String VALUE_T_YAHOO = "6";
        public static final String VALUE_T_NONE = "7";
        public static final String VALUE_T_GP = "8";
        public static final String VALUE_T_ADV = "9";
        public static final String VALUE_T_BROWSER = "10";
        public static final String VALUE_T_CLEANER_AD = "11";
        public static final String VALUE_T_CLEANER = "12";

        /**
         * A two-way flag coded as "1" and "2", not "1" and "0".
         */
        public static final String VALUE_N_T = "1";
        public static final String VALUE_N_F = "2";

    }

    // ---------------激活上报-------------------
    public static class Active {
        /**
         * Activation event; VALUE_CP_NONE "0" is the only value defined for its keys, and it goes
         * with cp.
         */
        public static final String EVENT_NAME = "L1_activity";

        public static final String PROPERTY_CP = "cp";
        public static final String PROPERTY_LV = "lv";
        public static final String PROPERTY_I = "i";
        public static final String PROPERTY_CCT = "cct";
        public static final String PROPERTY_UCT = "uct";
        public static final String PROPERTY_LCT = "lct";
        /**
         * The constant is named DP, but the key string is "d".
         */
        public static final String PROPERTY_DP = "d";
        public static final String PROPERTY_F = "f";

        public static final String VALUE_CP_NONE = "0";
    }

    // ---------------广告上报-------------------
    public static class Advert {

        /**
         * Ad event whose a, s, b and e keys take the ADVERT_ACTION, ADVERT_STATE, ADVERT_SOURCE
         * and ADVERT_ENTER codes below. The ADVERT_NEWS_SHOW_STYLE_* ints are not final, so any
         * code may reassign them. They run from -1 (error) through 0 to 6, then jump to 11, 12 and
         * 13.
         */
        public static final String EVENT_NAME = "L1_AD";
        public static final String PROPERTY_T = "t"; // 请求类型
        public static final String PROPERTY_A = "a"; // 行为
        public static final String PROPERTY_S = "s"; // 状态
        public static final String PROPERTY_B = "b"; // 广告来源
        public static final String PROPERTY_C = "c"; // 请求类型
        public static final String PROPERTY_E = "e"; // 入口
        public static final String PROPERTY_D = "d"; // 请求位置
        /**
         * The numbers 1 to 5 listed in this comment are the same values as
         * ADVERT_NEWS_TYPE_IMAGE_TEXT through ADVERT_NEWS_TYPE_VIDEO below, which also add 0 for
         * other and 6 to 9.
         */
        public static final String PROPERTY_NT = "nt"; // 资讯类型 1：图文 2:图组
        // 3：段子 4：静态图动图 5：视频类型
        public static final String PROPERTY_SHS = "shs"; // 第三方资讯是否实时展示
        // 0：不是 1：是

        public static int ADVERT_NEWS_SHOW_STYLE_ERROR = -1;
        // 关联
        public static int ADVERT_NEWS_SHOW_STYLE_RELATED = 0;
        // 一图一文
        public static int ADVERT_NEWS_SHOW_STYLE_ONE_BP = 1;
        // 一小一文
        public static int ADVERT_NEWS_SHOW_STYLE_ONE_SP_T = 2;
        // 一图两小一文
        public static int ADVERT_NEWS_SHOW_STYLE_ONE_BP_TWO_SP_T = 3;
        // 三小一文
        public static int ADVERT_NEWS_SHOW_STYLE_THREE_SP_T = 4;
        // 一大一文
        public static int ADVERT_NEWS_SHOW_STYLE_BP_T = 5;
        // 纯文本的
        public static int ADVERT_NEWS_SHOW_STYLE_TEXT = 6;
        // 一个gif图
        public static int ADVERT_NEWS_SHOW_STYLE_GIF_BP_T = 12;
        // 一张图
        public static int ADVERT_NEWS_SHOW_STYLE_ONE_BP_T = 11;
        // 视频
        public static int ADVERT_NEWS_SHOW_STYLE_VIDEO_BP_T = 13;

        // 资讯 其他
        public static final int ADVERT_NEWS_TYPE_OTHER = 0;
        // 图文
        public static final int ADVERT_NEWS_TYPE_IMAGE_TEXT = 1;
        // 图组
        public static final int ADVERT_NEWS_TYPE_IMAGE_SET = 2;
        // 段子
        public static final int ADVERT_NEWS_TYPE_JOKE = 3;
        // 动图
        public static final int ADVERT_NEWS_TYPE_GIF = 4;
        // 视频
        public static final int ADVERT_NEWS_TYPE_VIDEO = 5;
        // 问卷调查
        public static final int ADVERT_NEWS_TYPE_investigation = 6;
        // 文本
        public static final int ADVERT_NEWS_TYPE_TEXT = 7;
        // 视频+文本
        public static final int ADVERT_NEWS_TYPE_VIDEO_TEXT = 8;
        // GIF+文本
        public static final int ADVERT_NEWS_TYPE_GIF_TEXT = 9;

        // 入口：资讯
        public static final String ADVERT_ENTER_NEWS = "1";
        // 入口：资讯2
        public static final String ADVERT_ENTER_NEWS2 = "6";
        // 入口：资讯详情页
        public static final String ADVERT_ENTER_NEWS_DETAIL = "5";
        // 入口：垃圾清理
        public static final String ADVERT_ENTER_JUNK = "2";
        // 入口：手机加速
        public static final String ADVERT_ENTER_BOOST = "3";
        // 入口：防病毒
        public static final String ADVERT_ENTER_ANTIVIRUS = "4";
        // 入口：CPU降温
        public static final String ADVERT_ENTER_CPU_COOL = "9";

        // 行为：主动
        public static final String ADVERT_BEHAVIOR_ACTIVE = "1";
        // 行为：被动
        public static final String ADVERT_BEHAVIOR_PASSIVE = "2";

        // 类型 1
        public static final String ADVERT_TYPE1 = "1";

        // 行为：请求
        public static final String ADVERT_ACTION_REQUEST = "1";
        // 行为：缓存
        public static final String ADVERT_ACTION_CACHE = "2";
        // 行为：感知
        public static final String ADVERT_ACTION_SENSE = "3";
        // 行为：展示
        public static final String ADVERT_ACTION_SHOW = "4";
        // 行为：点击
        public static final String ADVERT_ACTION_CLICK = "5";

        // 状态：成功
        public static final String ADVERT_STATE_SUCCESS = "1";
        // 状态：失败
        public static final String ADVERT_STATE_FAILURE = "2";

        // 广告来源：admob
        public static final String ADVERT_SOURCE_ADMOB = "1";
        // 广告来源：facebook
        public static final String ADVERT_SOURCE_FB = "2";
        // 广告来源：ADX
        public static final String ADVERT_SOURCE_ADX = "3";
        // 广告来源：vk
        public static final String ADVERT_SOURCE_VK = "4";
    }

    /**
     * Two string codes for whether news was present, "1" with news and "2" without; this group
     * declares no event name or keys of its own.
     */
    public static class LogActivity {
        public static final String HAVE_NEWS = "1";
        public static final String NO_NEWS = "2";
    }

    // ---------------清理精简版界面-------------------
    public static class Cleaner {
        /**
         * Event for the light cleaner screens. A report combines an action (1 show, 2 click, 3
         * back), a tool type (1 junk through 4 CPU cooling), a page (1 to 5) and status codes.
         * Device status uses 1 to 3 and CPU temperature uses 4 to 6, so the two scales share one
         * numbering without overlap; for example, a hot CPU is "6", not "3".
         */
        public static final String EVENT_NAME = "L1_Cleaner";
        // 动作
        public static final String PROPERTY_ACTION = "a";
        // 页面
        public static final String PROPERTY_PAGE = "p";
        // 类型
        public static final String PROPERTY_TYPE = "t";
        // 展示位
        public static final String PROPERTY_SITE = "st";
        // 跳转
        public static final String PROPERTY_JUMP = "j";
        // 展示
        public static final String PROPERTY_SHOW = "s";


        // 动作取值 —— 展示
        public static final String VALUE_ACTION_DISPLAY = "1";
        // 动作取值 ——  点击
        public static final String VALUE_ACTION_CLICK = "2";
        // 动作取值 ——  返回
        public static final String VALUE_ACTION_BACK = "3";

        // 类型：垃圾清理
        public static final String VALUE_JUNK = "1";
        // 类型：内存加速
        public static final String VALUE_BOOST = "2";
        // 类型：病毒扫描
        public static final String VALUE_ANTIVIRUS = "3";
        // 类型：cpu降温
        public static final String VALUE_CPU_COOL = "4";


        // 页面取值：垃圾项列表页
        public static final String VALUE_PAGE_LIST = "1";
        // 页面取值：开始扫描页
        public static final String VALUE_PAGE_START_SCAN = "2";
        // 页面取值：扫描完成页
        public static final String VALUE_PAGE_SCAN_OVER = "3";
        // 页面取值：整个点击过程
        public static final String VALUE_PAGE_CLICK = "4";
        // 页面取值：清理结果界面
        public static final String VALUE_PAGE_RESULT = "5";

        //设备状态：严重
        public static final String VALUE_STATUS_SERIOUS = "1";
        //设备状态：一般
        public static final String VALUE_STATUS_NORMAL = "2";
        //设备状态：良好
        public static final String VALUE_STATUS_GOOD = "3";
        //cpu温度：正常
        public static final String VALUE_STATUS_CPU_NORMAL = "4";
        //cpu温度：中温
        public static final String VALUE_STATUS_CPU_MIDDLE = "5";
        //cpu温度：高温
        public static final String VALUE_STATUS_CPU_HIGH = "6";
    }

}
