/*
 * Reads the app's release channel, test flag, statistics key and version once, in the static
 * initializer, from manifest meta-data and package info, and caches them in static fields for the
 * public getters. The raw CHANNEL string is the only input for the channel ID and every channel
 * flag, so initChannel runs first and turns a missing value into an empty string before any switch
 * or equalsIgnoreCase reads it. Loading the class needs BaseApplication.getContext() to return a
 * usable context, because getMetaData calls getPackageManager on it. Nothing reassigns the fields
 * after class loading, so the values stay fixed for the life of the process.
 */
package com.ralsadex.mig.commonframework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * 渠道、版本等发布信息，从Manifest的meta-data和包信息中读取
 */

public class PublishVersionManager {

    // 统计用的Key
    private static String statisticsAppKey;

    // 渠道号
    private static String sChannel;

    // ---------------各种渠道号---------------
    // TEST version
    private static final String CHANNEL_DEV_CN = "devCN";

    // TEST version
    private static final String CHANNEL_DEV = "dev";

    // TEST version
    private static final String CHANNEL_TEST = "buildVersion";

    /**
     * Maps to the Google Play channel ID in initChannelId and sets the GP flag in initIsGpVersion.
     */
    private static final String CHANNEL_HAWK_GP = "hawkGP";

    /**
     * The only channel that sets sIsHawkInnerChannel; it also counts as a GP version.
     */
    private static final String CHANNEL_HAWK = "hawk";

    // tclapps version
    private static final String CHANNEL_APPS = "tclapps";

    // tracker version
    private static final String CHANNEL_TRACKER = "tracker";

    // usercare version
    private static final String CHANNEL_USERCARE = "usercare";

    // spreadapps version
    private static final String CHANNEL_SPREAD_APPS = "spreadapps";

    // fota version
    private static final String CHANNEL_FOTA = "fota";

    // miePreload version
    private static final String CHANNEL_MIE_PRELOAD = "miePreload";

    // phoneGuardGP version
    private static final String CHANNEL_PHONE_GUARD_GP = "phoneGuardGP";

    // silentapps version
    private static final String CHANNEL_SILENT_APPS = "silentapps";

    private static final String CHANNEL_XU = "xu";

    private static final String CHANNEL_CN_APPS = "cnapps";

    private static final String CHANNEL_CLEANER_ANDROID = "cleanerAndroid";

    private static final String CHANNEL_YINGYONGBAO_CN = "yingyongbao_cn";

    private static final String CHANNEL_BAIDUZHUSHOU_CN = "baiduzhushou_cn";

    private static final String CHANNEL_BAIDU91_CN = "baidu91_cn";

    private static final String CHANNEL_APPS360_CN = "apps360_cn";

    private static final String CHANNEL_ALIBABA_CN = "alibaba_cn";

    // 海外自有渠道
    private static final String CHANNEL_OVERSEA_MARKET = "overseaMarket";

    // 预装海外渠道
    private static final String CHANNEL_OVERSEA_PRELOADED = "overseaPreloaded";

    // xiaomi_cn版本
    private static final String CHANNEL_XIAOMI_CN = "xiaomi_cn";

    // huawei_cn版本
    private static final String CHANNEL_HUAWEI_CN = "huawei_cn";

    private static final String CHANNEL_LITE_ONE_GP = "liteOneGP";

    // 未替换的渠道占位符
    private static final String CHANNEL_VALUE = "${CHANNEL_VALUE}";

    /**
     * ISTEST value that marks a test build, compared case-insensitively, so "test" also counts.
     */
    private static final String DOMAIN_TEST = "TEST";

    /**
     * The literal placeholder text is also accepted as test, so a manifest whose ISTEST
     * placeholder was never filled in reads as a test build.
     */
    private static final String DOMAIN_TEST_VALUE = "${ISTEST_VALUE}";

    // ---------------各种渠道号end---------------

    // ---------------各种渠道的渠道ID---------------
    private static final String CHANNEL_GOOGLE_PLAY_ID = "1001";

    // Hawk渠道
    private static final String CHANNEL_HAWK_ID = "1010";

    // tclapps渠道
    private static final String CHANNEL_APPS_ID = "1011";

    // xu渠道
    private static final String CHANNEL_XU_ID = "1012";
    
    // xiaomi_cn版本
    private static final String CHANNEL_XIAOMI_CN_ID = "1026";
    
    // huawei_cn版本
    private static final String CHANNEL_HUAWEI_CN_ID = "1027";

    // tracker渠道
    private static final String CHANNEL_TRACKER_ID = "1013";

    // 用户关怀渠道
    private static final String CHANNEL_USERCARE_ID = "1014";

    // 市场推广渠道
    private static final String CHANNEL_SPREAD_APPS_ID = "1015";

    // fota渠道
    private static final String CHANNEL_FOTA_ID = "1016";

    // phoneGuardGP渠道
    private static final String CHANNEL_PHONE_GUARD_GP_ID = "1017";

    // cnapps渠道
    private static final String CHANNEL_CN_APPS_ID = "1018";

    // silentApps渠道
    private static final String CHANNEL_SILENT_APPS_ID = "1019";

    // cleanerAndroid渠道
    private static final String CHANNEL_CLEANER_ANDROID_ID = "1020";

    // yingyongbao_cn版
    private static final String CHANNEL_YINGYONGBAO_CN_ID = "1009";

    // baiduzhushou_cn版本
    private static final String CHANNEL_BAIDUZHUSHOU_CN_ID = "1021";

    // baidu91_cn版本
    private static final String CHANNEL_BAIDU91_CN_ID = "1022";

    // apps360_cn版本
    private static final String CHANNEL_APPS360_CN_ID = "1023";

    // alibaba_cn版本
    private static final String CHANNEL_ALIBABA_CN_ID = "1024";

    // 海外自有市场
    private static final String CHANNEL_OVERSEA_MARKET_ID = "4001";

    // miePreload版渠道
    private static final String CHANNEL_MIE_PRELOAD_ID = "3007";

    // 预装海外市场
    private static final String CHANNEL_OVERSEA_PRELOADED_ID = "3002";

    // ---------------各种渠道的渠道ID end--------------

    /**
     * 渠道ID
     */
    private static String sChannelId;

    // 版本名
    private static String sVersionName;

    // 版本号
    private static int sVersionCode;

    // -------------------------------------------是否为某渠道标识-------start----------------------------------------------

    /**
     * 是否为国内版本
     */
    private static boolean sIsCNVersion;

    /**
     * 是否为Hawk内部渠道
     */
    private static boolean sIsHawkInnerChannel;

    /**
     * 是否为海外自有市场（tclapps、overseaMarket渠道）
     */
    private static boolean sIsOverseaMarketVersion;

    /**
     * google play渠道
     */
    private static boolean sIsGpVersion;

    /**
     * 是否为tclapp渠道
     */
    private static boolean sIsAppsChannel;

    /**
     * 是否为xu渠道
     */
    private static boolean sIsXuChannel;

    /**
     * 是否为预装版本
     */
    private static boolean sIsPreloadVersion;

    /**
     * 是否为Alcatel推广渠道
     */
    private static boolean sIsAlcatelSpreadVersion;

    /**
     * 是否为测试版本：由Manifest中的ISTEST决定
     */
    private static boolean sIsTest;

    // -------------------------------------------是否为某渠道标识-------end----------------------------------------------

    static {
        // Must stay first: every later channel step reads sChannel, and a switch on a null String
        // would throw NullPointerException.
        initChannel();
        // Independent of the channel; it reads its own ISTEST entry.
        initIsTest();

        initChannelId();

        initIsCNVersion();
        initIsHawkInnerChannel();
        initIsGpVersion();
        initIsAppsChannel();
        initIsOverseaMarketVersion();
        initIsPreloadVersion();

        // Version and statistics steps do not read sChannel, so their place in this sequence is
        // free.
        initVersionInfo();
        initStatisticsInfo();

        initIsXuChannel();
        initIsAlcatelSpreadVersion();
    }

    /**
     * 获取在Manifest中配置的参数
     * 
     * @param context
     * @param name
     * @return
     */
    public static String getMetaData(Context context, String name) {
        // Stays null when the application info has no meta-data bundle or no entry for the name.
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // The bundle keeps whatever type the manifest value was parsed as, so a numeric
                // android:value comes back as an Integer rather than a String.
                value = applicationInfo.metaData.get(name);
            }
        } catch (Exception pe) {
            // Any failure, including an unknown package, gives null; the stack trace and warning
            // are only logged in debug builds.
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(pe);
                NLog.w("ContextUtils", "Could not read the name(%s) in the manifest file.", name);
            }
            return null;
        }
        // toString normalises every type to text, e.g. an Integer 1001 becomes "1001".
        return value != null ? value.toString() : null;
    }

    /**
     * @return the sChannel
     */
    public static String getChannel() {
        return sChannel;
    }

    /**
     * @return the sChannelId
     */
    public static String getChannelId() {
        return sChannelId;
    }

    /**
     * @return the statisticsAppKey
     */
    public static String getStatisticsKey() {
        return statisticsAppKey;
    }

    /**
     * Returns 0 when package info could not be read.
     */
    public static int getVersionCode() {
        return sVersionCode;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    /**
     * initChannel
     */
    private static void initChannel() {
        // 获取渠道号
        sChannel = getMetaData(BaseApplication.getContext(), "CHANNEL");

        // getMetaData returns null for a missing CHANNEL entry or a failed lookup; the empty
        // string keeps later switches and equalsIgnoreCase calls from hitting null.
        if (sChannel == null) {
            sChannel = "";
        }
    }

    /**
     * 读取Manifest中的ISTEST，判断是否为测试版本
     */
    private static void initIsTest() {
        String isTest = getMetaData(BaseApplication.getContext(), "ISTEST");
        // A missing ISTEST gives null, and equalsIgnoreCase(null) is false, so the build is then
        // not a test build.
        if (DOMAIN_TEST.equalsIgnoreCase(isTest) || DOMAIN_TEST_VALUE.equalsIgnoreCase(isTest)) {
            sIsTest = true;
        } else {
            sIsTest = false;
        }
    }

    /**
     * Derives the numeric channel ID from sChannel. A String switch compares with equals, so it is
     * case-sensitive, unlike the equalsIgnoreCase flag checks: CHANNEL "Hawk" gets ID "" while
     * isGpVersion is true. Example: "tclapps" maps to "1011".
     */
    private static void initChannelId() {

        switch (sChannel) {

            // Dev and test channels, liteOneGP and the unreplaced ${CHANNEL_VALUE} placeholder all
            // report the Google Play ID "1001".
            case CHANNEL_HAWK_GP:
            case CHANNEL_LITE_ONE_GP:
            case CHANNEL_DEV:
            case CHANNEL_DEV_CN:
            case CHANNEL_TEST:
            case CHANNEL_VALUE:
                sChannelId = CHANNEL_GOOGLE_PLAY_ID;
                break;

            case CHANNEL_HAWK:
                sChannelId = CHANNEL_HAWK_ID;
                break;

            case CHANNEL_APPS:
                sChannelId = CHANNEL_APPS_ID;
                break;
                
            case CHANNEL_HUAWEI_CN:
                sChannelId = CHANNEL_HUAWEI_CN_ID;
                break;
                
            case CHANNEL_XIAOMI_CN:
                sChannelId = CHANNEL_XIAOMI_CN_ID;
                break;

            case CHANNEL_XU:
                sChannelId = CHANNEL_XU_ID;
                break;

            case CHANNEL_TRACKER:
                sChannelId = CHANNEL_TRACKER_ID;
                break;

            case CHANNEL_USERCARE:
                sChannelId = CHANNEL_USERCARE_ID;
                break;

            case CHANNEL_SPREAD_APPS:
                sChannelId = CHANNEL_SPREAD_APPS_ID;
                break;

            case CHANNEL_FOTA:
                sChannelId = CHANNEL_FOTA_ID;
                break;

            case CHANNEL_PHONE_GUARD_GP:
                sChannelId = CHANNEL_PHONE_GUARD_GP_ID;
                break;

            case CHANNEL_CN_APPS:
                sChannelId = CHANNEL_CN_APPS_ID;
                break;

            case CHANNEL_SILENT_APPS:
                sChannelId = CHANNEL_SILENT_APPS_ID;
                break;

            case CHANNEL_CLEANER_ANDROID:
                sChannelId = CHANNEL_CLEANER_ANDROID_ID;
                break;

            case CHANNEL_YINGYONGBAO_CN:
                sChannelId = CHANNEL_YINGYONGBAO_CN_ID;
                break;

            case CHANNEL_BAIDUZHUSHOU_CN:
                sChannelId = CHANNEL_BAIDUZHUSHOU_CN_ID;
                break;

            case CHANNEL_BAIDU91_CN:
                sChannelId = CHANNEL_BAIDU91_CN_ID;
                break;

            case CHANNEL_APPS360_CN:
                sChannelId = CHANNEL_APPS360_CN_ID;
                break;

            case CHANNEL_ALIBABA_CN:
                sChannelId = CHANNEL_ALIBABA_CN_ID;
                break;

            case CHANNEL_MIE_PRELOAD:
                sChannelId = CHANNEL_MIE_PRELOAD_ID;
                break;

            case CHANNEL_OVERSEA_MARKET:
                sChannelId = CHANNEL_OVERSEA_MARKET_ID;
                break;

            case CHANNEL_OVERSEA_PRELOADED:
                sChannelId = CHANNEL_OVERSEA_PRELOADED_ID;
                break;

            // Unknown or empty channels get "" instead of null, so getChannelId never returns null
            // once the class has loaded.
            default:
                sChannelId = "";
                break;
        }
    }

    /**
     * True for any of seven channels: tracker, usercare, spreadapps, fota, miePreload,
     * phoneGuardGP and silentapps, in any letter case.
     */
    private static void initIsAlcatelSpreadVersion() {
        sIsAlcatelSpreadVersion = sChannel.equalsIgnoreCase(CHANNEL_TRACKER)
                || sChannel.equalsIgnoreCase(CHANNEL_USERCARE)
                || sChannel.equalsIgnoreCase(CHANNEL_SPREAD_APPS)
                || sChannel.equalsIgnoreCase(CHANNEL_FOTA)
                || sChannel.equalsIgnoreCase(CHANNEL_MIE_PRELOAD)
                || sChannel.equalsIgnoreCase(CHANNEL_PHONE_GUARD_GP)
                || sChannel.equalsIgnoreCase(CHANNEL_SILENT_APPS);
    }

    /**
     * Only tclapps, in any case; the same channel also sets the oversea market flag.
     */
    private static void initIsAppsChannel() {
        sIsAppsChannel = sChannel.equalsIgnoreCase(CHANNEL_APPS);
    }

    /**
     * Case-sensitive String switch: devCN counts as a CN version, but plain dev does not, and
     * "Xiaomi_CN" would not match.
     */
    private static void initIsCNVersion() {
        switch (sChannel) {
            case CHANNEL_YINGYONGBAO_CN:
            case CHANNEL_BAIDUZHUSHOU_CN:
            case CHANNEL_BAIDU91_CN:
            case CHANNEL_APPS360_CN:
            case CHANNEL_ALIBABA_CN:
            case CHANNEL_HUAWEI_CN:
            case CHANNEL_XIAOMI_CN:
            case CHANNEL_DEV_CN:
                sIsCNVersion = true;
                break;

            default:
                sIsCNVersion = false;
                break;
        }
    }

    /**
     * True for hawkGP, hawk, xu and cleanerAndroid in any case; liteOneGP and phoneGuardGP are not
     * in this list.
     */
    private static void initIsGpVersion() {
        sIsGpVersion = sChannel.equalsIgnoreCase(CHANNEL_HAWK_GP) || sChannel.equalsIgnoreCase(CHANNEL_HAWK)
                || sChannel.equalsIgnoreCase(CHANNEL_XU) || sChannel.equalsIgnoreCase(CHANNEL_CLEANER_ANDROID);
    }

    /**
     * Only the hawk channel; hawkGP does not count.
     */
    private static void initIsHawkInnerChannel() {
        sIsHawkInnerChannel = sChannel.equalsIgnoreCase(CHANNEL_HAWK);
    }

    /**
     * True for tclapps or overseaMarket, ignoring case.
     */
    private static void initIsOverseaMarketVersion() {
        sIsOverseaMarketVersion = sChannel.equalsIgnoreCase(CHANNEL_APPS)
                || sChannel.equalsIgnoreCase(CHANNEL_OVERSEA_MARKET);
    }

    /**
     * Only overseaPreloaded sets this; miePreload does not.
     */
    private static void initIsPreloadVersion() {
        sIsPreloadVersion = sChannel.equalsIgnoreCase(CHANNEL_OVERSEA_PRELOADED);
    }

    /**
     * Case-insensitive match against xu only.
     */
    private static void initIsXuChannel() {
        sIsXuChannel = sChannel.equalsIgnoreCase(CHANNEL_XU);
    }

    private static void initStatisticsInfo() {
        String appKey = getMetaData(BaseApplication.getContext(), "APP_KEY");
        // A missing APP_KEY entry gives an empty key rather than null.
        statisticsAppKey = appKey != null ? appKey : "";
    }

    private static void initVersionInfo() {
        Context context = BaseApplication.getContext();
        try {
            // Flags 0 ask only for the basic package info, which includes versionName and
            // versionCode.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sVersionName = packageInfo.versionName;
            sVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            sVersionName = "";
            sVersionCode = 0;
        }
    }

    /**
     * @return the sIsAlcatelSpreadVersion
     */
    public static boolean isAlcatelSpreadVersion() {
        return sIsAlcatelSpreadVersion;
    }

    /**
     * @return the sIsCNVersion
     */
    public static boolean isCNVersion() {
        return sIsCNVersion;
    }

    /**
     * @return the sIsGpVersion
     */
    public static boolean isGpVersion() {
        return sIsGpVersion;
    }

    /**
     * @return the sIsOverseaMarketVersion
     */
    public static boolean isOverseaMarketVersion() {
        return sIsOverseaMarketVersion;
    }

    /**
     * @return the sIsPreloadVersion
     */
    public static boolean isPreloadVersion() {
        return sIsPreloadVersion;
    }

    /**
     * @return the sIsTest
     */
    public static boolean isTest() {
        return sIsTest;
    }
}
