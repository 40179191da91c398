package com.ralsalia.launcher.custom;

import android.content.Context;
import android.content.res.Resources;

import com.ralsalia.launcher.R;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;

/**
 * Per-device customisation switches of the launcher. They are read once from the def_* resources
 * (which an operator overlay may replace) when the class is first used.
 */
public class CustomUtil {

    public static boolean sChargealertIsCustmized;
    public static boolean sChargealertIsShowUrl;
    public static String sChargealerUrl;
    public static boolean sIsSingleLine;
    public static boolean sIsCustmizedHomeEdit;
    public static boolean sShorcutsColorChange;
    public static boolean sThemeStoreAndColorCatcherEnable;
    public static boolean sParallaxWallpaperEnabled;
    public static boolean sShowIconShadow;
    public static int sDefaultScreen;
    public static boolean sChinaRegion;
    public static int sMieScreenStyle;
    public static boolean sMieSwitcherSettingsEnable;
    public static int sCustmizedClingColor;

    static {
        Context context = CommonApplicationUtils.getCommonApplicationContext();
        if (context != null) {
            init(context.getResources());
        }
    }

    static void init(Resources res) {
        sChargealertIsCustmized = res.getBoolean(R.bool.def_launcher_chargealert_customized);
        sChargealertIsShowUrl = res.getBoolean(R.bool.def_launcher_chargealert_show_url);
        sChargealerUrl = res.getString(R.string.def_launcher_chargealert_url);
        sIsSingleLine = res.getBoolean(R.bool.def_JrdLauncher_idle_icon_name_is_single_line);
        sIsCustmizedHomeEdit = res.getBoolean(R.bool.def_launcher_customized_home_edit);
        sShorcutsColorChange = res.getBoolean(R.bool.def_launcher_shortcuts_color_change);
        sThemeStoreAndColorCatcherEnable = res.getBoolean(R.bool.def_launcher_themestore_color_catcher_enable);
        sParallaxWallpaperEnabled = res.getBoolean(R.bool.def_launcher_parallax_wallpaper_enabled);
        sShowIconShadow = res.getBoolean(R.bool.def_launcher_show_icon_shadow);
        sDefaultScreen = res.getInteger(R.integer.def_launcher_default_screen);
        sChinaRegion = res.getBoolean(R.bool.def_launcher_china_region);
        sMieScreenStyle = res.getInteger(R.integer.def_launcher_mie_screen_style);
        sMieSwitcherSettingsEnable = res.getBoolean(R.bool.def_launcher_mie_switcher_settings_enable);
        sCustmizedClingColor = res.getInteger(R.integer.def_launcher_customized_cling_color);
    }
}
