/*
 * Names the five ad placement keys requested from the configuration server and joins them into one
 * "|"-separated list.
 */
package com.ralsadex.configure;

public class AdServerConfig {

    private static final String separator = "|";

    /**
     * 侧滑小卡口广告位
     */
    public static final String AD_DRAWER_SMALL_CARD_POS = "ad_drawer_small_card_pos";

    /**
     * 搜索主页广告位
     */
    public static final String AD_SEARCH_MAIN_PAGE_POS = "ad_search_main_page_pos";

    /**
     * 加速完成广告位
     */
    public static final String AD_BOOST_RESULT_POS = "ad_boost_result_pos";

    /**
     * 左屏幕
     */
    public static final String AD_LEFT_SCREEN_POS_ONE = "ad_left_screen_pos_one";

    public static final String AD_LEFT_SCREEN_POS_TWO = "ad_left_screen_pos_two";


    /**
     * 所有key拼接
     * @return
     */
    public static String getRequestKeys() {
        // The result is
        // "ad_drawer_small_card_pos|ad_search_main_page_pos|ad_boost_result_pos|ad_left_screen_pos_one|ad_left_screen_pos_two",
        // with no trailing separator. A new key must be added here to be both requested and
        // included in the sign.
        String key = "";
        key = key + AD_DRAWER_SMALL_CARD_POS +separator;
        key = key + AD_SEARCH_MAIN_PAGE_POS +separator;
        key = key + AD_BOOST_RESULT_POS +separator;
        key = key + AD_LEFT_SCREEN_POS_ONE +separator+AD_LEFT_SCREEN_POS_TWO;
        return key;
    }
}
