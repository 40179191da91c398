/*
 * Wraps BuildConfig's flags in static getters, one per flag, so callers read project options
 * through this class instead of the constants themselves. Each constant is a static final literal,
 * so its value is fixed at compile time and a change takes effect only after rebuilding.
 */
package com.ralsadex.hawk.ts.config;

/**
 * 项目级别的配置类
 */
public final class ProjectConfig implements NoNeedProguard {
    /**
     * 通过此返回值来判断是否在TW环境下运行此app
     * @return 是否在TW环境下运行此app
     */
    public static boolean isTWEnvDebug() {
        // Reads false in this build, so TW-environment checks are off.
        return BuildConfig.TW_ENV_DEBUG;
    }

    /**
     * 获取Provider供应商Authority前缀
     * @return 返回com.tct.launcher Provider供应商Authority前缀
     */
    public static String getProviderAuthorityPrefix() {
        // Returns the compiled prefix, com.ralsalia.launcher.
        return BuildConfig.PROVIDER_AUTHORITY_PREFIX;
    }

    /**
     * 是否允许分享操作
     * @return 是否分享操作
     */
    public static boolean isAllowShareOp() {
        return BuildConfig.ALLOW_SHARE_OP;
    }

    /**
     * 是否自动获取Icon边界
     * @return 是否自动获取Icon边界
     */
    public static boolean autoGetIconEdge() {
        return BuildConfig.AUTO_GET_ICON_EDGE;
    }

    /**
     * 是否应用主题色大面积
     * @return 是否应用主题色大面积
     */
    public static boolean ignoreThemeStyle() {
        return BuildConfig.IGNORE_THEME_STYLE;
    }

    /**
     * 返回.apk版本控制
     * @return 是否返回.apk版本
     */
    public static boolean isApkVersion() {
        return BuildConfig.IS_APK_VERSION;
    }

    /**
     * 展示主题资源
     * @return 是否展示主题资源
     */
    public static boolean isShowThemeDescription() {
        return BuildConfig.IS_SHOW_THEME_DESCRIPTION;
    }
    
    /**
     * 是否由主题资源来控制系统UI色调
     * @return 是否由主题资源来控制系统UI色调
     */
    public static boolean handlerSystemTheme() {
        return BuildConfig.HANDLE_SYSTEM_THEME;
    }
    
    /**
     *是否采用ColorCatcher取色
     *@return 是否采用ColorCatcher取色
     */
    public static boolean enableColorCatcher() {
        // ColorCatcher and EasyWallpaper are both compiled off here, while the two auto-wallpaper
        // flags below are on.
        return BuildConfig.ENABLE_COLOR_CATCHER;
    }

    /**
     * 是否启用EasyWallpaper
     * @return 是否启用EasyWallpaper
     */
    public static boolean enableEasyWallpaper() {
        return BuildConfig.ENABLE_EASY_WALLPAPER;
    }

    /**
     * 切换主题时是否自动设置壁纸
     * @return 切换主题时是否自动设置壁纸
     */
    public static boolean isAutoSetThemeWallpaper() {
        // Covers switching themes; the next getter covers installing third-party themes, and each
        // reads its own constant.
        return BuildConfig.AUTO_SET_THEME_WALLPAPER;
    }

    /**
     * 安装第三方主题时是否自动设置壁纸
     * @return 安装第三方主题时是否自动设置壁纸
     */
    public static boolean isAutoSetWallpaper() {
        return BuildConfig.AUTO_SET_WALLPAPER;
    }
    
    /**
     * 是否启用VLIFE的数据上报
     * @return true表示上报、false表示不上报
     */
    public static boolean isSelrorixReportEnable() {
        // Compiled true, so reporting reads as enabled unless BuildConfig is rebuilt with false.
        return BuildConfig.SELRORIX_REPORT_ENABLE;
    }
}
