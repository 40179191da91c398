/*
 * Builds analytics events for the ad module and holds the string code tables used with them. Each
 * AdverEvent stores "space_ad" as its name and keeps page, action, content and an order value.
 * toJson turns these, plus the inherited user type, into one JSON string. Two static lookups map
 * either a page code with a screen number, or an AdKey, to an ad position id; every id they can
 * return is also a value in AdverId.
 */
package com.ralrobex.spaceplus.ad.adver;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;
import com.ralsadex.hawk.framework.log.NLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AdverEvent extends PageEvent {

    /**
     * Both constructors store this in mName, so toJson writes "space_ad" as "eventname" whatever
     * eventName was passed.
     */
    private static final String TABLE_NAME = "space_ad";
    private static final String TAG = AdverEvent.class.getSimpleName();
    /**
     * Hands content and action to the base constructor, then assigns mContent and mAction itself,
     * so both fields end with this constructor's own arguments whatever the base did with them.
     * mOrder is the empty string here, so "order" appears in the JSON as "".
     */
    public AdverEvent(String eventName, String page, String action, String content) {
        super(eventName, page, content, action);
        mName = TABLE_NAME;
        this.mOrder = "";
        this.mContent = content;
        this.mAction = action;
        // A null page becomes "-1"; a non-null page stays as the base constructor set mPage.
        if (page == null) {
            this.mPage = "-1";
        }
    }

    /**
     * Same as the four-argument form but keeps the given order; a null order leaves "order" out of
     * the JSON.
     */
    public AdverEvent(String eventName, String page, String action, String content, String order) {
        super(eventName, page, content, action);
        mName = TABLE_NAME;
        this.mOrder = order;
        this.mContent = content;
        this.mAction = action;
        if(page == null) {
            this.mPage = "-1";
        }
    }

    public String mOrder;

    /**
     * org.json's put removes the key for a null value, so null fields are omitted rather than
     * written as null. Example: first constructor, page null, content "1", action AD_CLICK gives
     * eventname "space_ad", page "-1", content "1", action "0005", order "".
     */
    @Override
    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("eventname", mName);
            o.put("page", mPage);
            o.put("content", mContent);
            o.put("action", mAction);
            o.put("usertype", mUsertype);
            o.put("order", mOrder);
        } catch (JSONException e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
        }

        if (DebugUtils.isDebug()) {
            NLog.d(TAG, o.toString());
        }
        return o.toString();
    }


    /**
     * 广告页面对应Adver的配置图表数据
     */
    public static String getAdverPosition(String page, int content) {
        // content 1 picks the first-screen id; any other value (0, 2, -1) picks the second-screen
        // id. Example: ("2004", 1) gives "1018002", JUNK_PAGE_FIRST_SCREEN, and ("2004", 2) gives
        // "1018008", JUNK_PAGE_SECOND_SCREEN. An unlisted page matches no case and returns the
        // empty string.
        String adverPos = "";

        // page must be non-null, because a switch on a null String throws NullPointerException.
        switch (page) {
            case "2004":
                if (content == 1) {
                    adverPos = "1018002";
                } else {
                    adverPos = "1018008";
                }
                break;
            case "8004":
                if (content == 1) {
                    adverPos = "1018003";
                } else {
                    adverPos = "1018009";
                }
                break;
            case "3003":
                if (content == 1) {
                    adverPos = "1018004";
                } else {
                    adverPos = "1018010";
                }
                break;
            case "6002":
                if (content == 1) {
                    adverPos = "1018005";
                } else {
                    adverPos = "1018011";
                }
                break;
            case "7007":
                if (content == 1) {
                    adverPos = "1018006";
                } else {
                    adverPos = "1018012";
                }
                break;
            // "a007" and "a501" ignore content and give LOCK_SCREEN and APP_LOCK respectively.
            case "a007":
                adverPos = "1018013";
                break;
            case "a501":
                adverPos = "1018014";
                break;
        }

        return adverPos;
    }

    /**
     * Maps a pool key to an AdverId value, e.g. JUNK_RESULT_AD_KEY_POSITION1 to "1018002" and
     * MAINPAGE_RESULT_AD_KEY_POSITION1 to MAIN_PAGE "1018016". A null key or any unlisted key
     * returns the empty string.
     */
    public static String getAdIdByKey(AdKey key) {
        String adId = "";
        if (key != null) {
            switch (key) {
                case JUNK_RESULT_AD_KEY_POSITION1:
                    adId = "1018002";
                    break;
                case CPU_RESULT_AD_KEY_POSITION1:
                    adId = "1018003";
                    break;
                case BOOST_RESULT_AD_KEY_POSITION1:
                    adId = "1018004";
                    break;
                case ANTIVIRUS_RESULT_AD_KEY_POSITION1:
                    adId = "1018005";
                    break;
                case SCREEN_RESULT_AD_KEY_POSITION1:
                    adId = "1018013";
                    break;
                case MAINPAGE_RESULT_AD_KEY_POSITION1:
                    adId = "1018016";
                    break;
                default:
                    break;
            }
        }
        return adId;
    }

    /**
     * Codes are compared as plain strings, so leading zeros matter: LOAD_AD "0001" and NEW_CONFIG
     * "00001" are different codes.
     */
    public static class AdverAction {
        public static final String FIRST_INIT = "0000";//系统初始化
        public static final String LOAD_AD = "0001";//加载广告
        public static final String GET_AD_FROM_CACHE = "0002";//尝试从缓存获取广告
        public static final String SHOW_AD_FROM_CACHE = "0003";//从缓存获取广告，展示广告
        public static final String GET_AD_FROM__PUBLIC_CACHE = "00021";//从公共缓存数据获取广告
        public static final String SHOW_AD_FROM_LOAD_MODULE_CACHE = "00031";//从具体模块缓存获取广告展示广告 (大模块)
        public static final String GET_GENERAL_CONFIG = "0004";//拉取通用配置
        public static final String AD_CLICK = "0005";//广告点击
        public static final String HI_NEWS_SHOW = "0006";//新闻展示
        public static final String HI_NEWS_CLICK = "0007";//新闻点击
        public static final String AD_PV = "0008";//广告PV，每次展示就会收到的一个事件
        public static final String CACHE_DUPLICATE = "0009";//缓存池重复广告
        public static final String NO_NETWORK_NO_LOAD_AD = "0010";//无网络无拉取广告
        public static final String SHOW_AD_STYLE = "0011";//展示广告的样式
        public static final String LOAD_AFTER_GET_CACHE_FAILED = "00012";//获取缓存广告失败之后，立即拉取一次

        public static final String NEW_CONFIG = "00001";//第一次加载广告，获取线上配置表
        public static final String LOCAL_CONFIG = "00002";//第一次加载广告，使用本地配置表
        public static final String CHECK_CONFIG_BEFORE_LOAD = "00003";//拉取广告配置表之后就检查要不要拉取广告
        public static final String PRE_LOAD_PERIOD = "00011"; //广告拉取次数连续几天为0时，拉取一次广告
        public static final String PRE_LOAD_AFTER_GET_CACHE_FAILED = "00013"; //获取缓存广告失败之后，立即拉取一次
        public static final String PRE_LOAD_AFTER_SHOW_SUCESS = "00014"; //广告展示成功之后，（包括点击、滑动等行为），立即拉取一次广告

    }

    /**
     * The literals in getAdverPosition and getAdIdByKey are values from this table, so changing an
     * id here means changing them there too.
     */
    public static class AdverId {
        public static final String LOCK_SCREEN = "1018013";//锁屏广告
        public static final String RESULT_PAGE_FIRST_SCREEN = "1018001";//结果页第一屏
        public static final String RESULT_PAGE_SECOND_SCREEN = "1018007";//结果页第二屏
        public static final String JUNK_PAGE_FIRST_SCREEN = "1018002";//垃圾清理结果页（第一屏）
        public static final String JUNK_PAGE_SECOND_SCREEN = "1018008";//垃圾清理结果页（第二屏）
        public static final String CPU_PAGE_FIRST_SCREEN = "1018003";//手机降温结果页(第一屏)
        public static final String CPU_PAGE_SECOND_SCREEN = "1018009";//手机降温结果页(第二屏)
        public static final String BOOST_PAGE_FIRST_SCREEN = "1018004";//手机加速结果页(第一屏)
        public static final String BOOST_PAGE_SECOND_SCREEN = "1018010";//手机加速结果页(第二屏)
        public static final String NOTIFY_PAGE_FIRST_SCREEN = "1018006";//通知栏清理（第一屏）
        public static final String NOTIFY_PAGE_SECOND_SCREEN = "1018012";//通知栏清理（第二屏）
        public static final String ANTIVIRUS_PAGE_FIRST_SCREEN = "1018005";//病毒查杀结果页(第一屏)
        public static final String ANTIVIRUS_PAGE_SECOND_SCREEN = "1018011";//病毒查杀结果页(第二屏)


        public static final String SAVE_POWER = "1018015";//省电模式广告
        public static final String APP_LOCK = "1018014";//应用加锁广告
        public static final String MAIN_PAGE = "1018016";//主页广告
        public static final String PUBLIC = "1018017";//公共广告位
        public static final String SPLASH = "1018018";//开屏广告
        public static final String INTERSTITIAL = "1018019";//插屏广告
        public static final String WEATHER = "1018020";//天气广告

    }

}
