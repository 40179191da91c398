/*
 * String keys used to look up remote ad switches and ad slots. Some keys are written as literals
 * and others are built from a base key plus a suffix, and the matching is exact and
 * case-sensitive.
 */
package com.ralsalia.launcher.commonset.adcloudcontrol;

/**
 * 云端广告和开关的Key
 */

public class AdRemoteConfigConstant {
    //Launcher广告Key
    public static final String AD_KEY_LAUNCHER_SECOND ="tct.launcher_second" ;

    //Launcher广告Key
    public static final String AD_KEY_START = "tct.launcher_start";

    /**
     *开关cache pool B的开关
     */
    public static final String AD_KEY_CACHE_POOL_B ="tct.launcher_pool_b" ;

    /**
     * 搜索界面的云控Key
     */
    public static final String AD_KEY_SEARCH="tct.launcher_search";
    /**
     *所有应用界面的激励广告
     */
    public static final String AD_KEY_APPS_AD="tct.launcher_allapps_icentive_ad";

    public static final String AD_KEY_CARD_AD = "tct.launcher_recommend_card_active_ad";

    /**
     * The base key writes CPU in upper case, while AD_KEY_CPU_INSERT_AD uses lower case, so the
     * two do not share a prefix.
     */
    public static final String AD_KEY_CPU="tct.launcher_CPU";
    public static final String AD_KEY_BOOST="tct.launcher_boost";
    public static final String AD_KEY_BATTERY="tct.launcher_battery";
    public static final String AD_KEY_CLEAN ="tct.launcher_clean";

    //隐私空间开关
    public static final String AD_KEY_PRIVACY_SPACE_ENABLE = "tct.launcher_privacy_space_ad";

    //HiBoost结果页广告开关
    public static final String AD_KEY_HIBOOST_RESULT_ENABLE = "tct.launcher_hiboost_result_ad";

    /**
     * Key related to performance insert ad
     */
    public static final String AD_KEY_BOOST_INSERT_AD = AdRemoteConfigConstant.AD_KEY_BOOST + "_insert_ad";
    /**
     * Built by appending "_insert_ad" to AD_KEY_BATTERY, which gives
     * "tct.launcher_battery_insert_ad"; renaming the base key changes this key too.
     */
    public static final String AD_KEY_BATTERY_INSERT_AD = AdRemoteConfigConstant.AD_KEY_BATTERY + "_insert_ad";
    /**
     * A literal that equals AD_KEY_CLEAN + "_insert_ad", but it does not follow changes to
     * AD_KEY_CLEAN.
     */
    public static final String AD_KEY_JUNK_INSERT_AD = "tct.launcher_clean_insert_ad";
    /**
     * Building this key from AD_KEY_CPU would give "tct.launcher_CPU_insert_ad", a different key,
     * so the literal must stay as written.
     */
    public static final String AD_KEY_CPU_INSERT_AD = "tct.launcher_cpu_insert_ad";
}
