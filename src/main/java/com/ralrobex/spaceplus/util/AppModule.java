/*
 * Holds string keys that name app modules, mostly ad placements, each as a public constant.
 */
package com.ralrobex.spaceplus.util;

public class AppModule {
    /**
     * Values do not always match the constant names; MODULE_AD_CUP, for example, holds ad_cpu, so
     * refer to the constant and not to a spelling derived from its name.
     */
    public static final String MODULE_AD_CUP = "ad_cpu";
    public static final String MODULE_AD_BOOST = "ad_boost";
    public static final String MODULE_AD_JUNK = "ad_junk";
    public static final String MODULE_AD_COMBSAVER = "ad_comsaver";
    public static final String MODULE_AD_JUNKSYS = "ad_junksys";
    public static final String MODULE_AD_ABNORMAL = "ad_abnomal";
    public static final String MODULE_AD_VIRUS = "ad_virus";

    /**
     * 恶意程序广告模块
     */
    public static final String MODULE_ABNORMAL_APP = "abnormalApp";
    /**
     * Naming styles are mixed (camelCase, snake_case, plain lowercase), so each key has to be
     * copied exactly as written.
     */
    public static final String MODULE_COMMON_BATTERY_SAVER = "commonBatterySaver";
    /**
     * 灰定广告模块
     */
    public static final String MODULE_SPLASH_CARD_AD = "graysplashad";
    /**
     * 清理锁屏
     */
    public static final String MODULE_SCREENLOCK = "lockscreen";

    /**
     * 清理，检测报告分享
     */
    public static final String MODULE_JUNK_CLEAN_REPORT = "junk_report";

    /**
     * report updatedb 处理
     */
    public static final String MODULE_UPDATE_DB_REPORT = "update_db_report";

    /**
     * 广告屏蔽，通知栏拦截
     */
    public static final String MODULE_AD_NOTIFYINTERCEPTGROUP = "ad_notifyinterceptgroup";
}
