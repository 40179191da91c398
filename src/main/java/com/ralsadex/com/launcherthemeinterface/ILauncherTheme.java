/*
 * Declares what a launcher can ask of the active theme: its wallpaper and how to apply it, themed
 * icons, menu and control drawables, colors, search bar styling, SDK version and folder layout.
 * The outcome of applying a wallpaper can be reported back through setApplyWallpaperResult, or
 * delivered through an OnEasyWallpaperApplyListener passed to applyNextWallpaper.
 */
package com.ralsadex.com.launcherthemeinterface;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.io.InputStream;

public interface ILauncherTheme {
    /**
     * These are the interface's two int wallpaper result codes, 0 and 1, and
     * setApplyWallpaperResult is the only method that takes a bare int result.
     */
    public static final int APPLY_WALLPAPER_SUCCESS = 0;
    public static final int APPLY_WALLPAPER_FAIL = 1;

    /**
     * Wallpaper Method
     */
    public InputStream getCurThemeWallpaper();

    public boolean setCurThemeWallpaper();

    /**
     * Unlike the boolean wallpaper methods, this one returns nothing and reports through the
     * callback: success, failure or wallpaper not found.
     */
    public void applyNextWallpaper(OnEasyWallpaperApplyListener callback);

    public void setApplyWallpaperResult(int res);

    public boolean applyDefaultWallpaper();

    public Drawable getAllAppDrawableIcon();

    public Bitmap getAllAppBitmapIcon();

    public Drawable getLauncherSettingDrawableIcon();

    public Bitmap getLauncherSettingBitmapIcon();

    public boolean isColorCatcherThemeApply();

    public boolean isDefaultThemeApply();

    public boolean isCurThemeHasIconShadow();

    public void applyEmpty();

    public Drawable getLoadingIcon();

    public int getSDKVersionCode();

    public InputStream getApplyWallpaper();

    public String getSDKVersionName();

    public Drawable getSearchBarIcon();

    public Drawable getSearchDelIcon();

    public Drawable getCheckboxIconOff();

    public Drawable getCheckboxIconOn();

    public Drawable getRadioIconOff();

    public Drawable getRadioIconOn();

    public Drawable getMenuTW();

    public Drawable getMenuSetting();

    public Drawable getMenuWidget();

    public int getToggleButtonOnBgColor();

    public int getToggleButtonOffBgColor();

    public int getToggleButtonOffBorderColor();

    public int getToggleButtonSpotColor();

    public int getSearchBgColor();

    public int getSearchBorderColor();

    public int getSearchCircularBeadSize();

    /**
     * This overload takes a fallback color, and the overload below takes none.
     */
    public int getCurThemeIconLabelTextColor(int defaultColor);

    public int getCurThemeIconLabelTextColor();

    /**
     * The icon overloads pair a source image, Bitmap or Drawable, with any mix of app identity and
     * user. Identity is given as a ComponentName or as package and class strings, the user as a
     * UserHandle, and the themed result comes back as a Drawable or a Bitmap depending on the
     * method name.
     */
    public Drawable getDrawableIcon(Bitmap bmp);

    public Drawable getDrawableIcon(Bitmap bmp, ComponentName cn);

    public Drawable getDrawableIcon(Bitmap s, UserHandle user);

    public Drawable getDrawableIcon(Bitmap bmp, ComponentName cn, UserHandle user);

    public Drawable getDrawableIcon(Bitmap bmp, String pkg, String cls);

    public Drawable getDrawableIcon(Bitmap bmp, String pkg, String cls, UserHandle user);

    public Bitmap getBitmapIcon(Bitmap bmp);

    public Bitmap getBitmapIcon(Bitmap bmp, ComponentName cn);

    public Bitmap getBitmapIcon(Bitmap bmp, UserHandle user);

    public Bitmap getBitmapIcon(Bitmap bmp, ComponentName cn, UserHandle user);

    public Bitmap getBitmapIcon(Bitmap bmp, String pkg, String cls);

    public Bitmap getBitmapIcon(Bitmap bmp, String pkg, String cls, UserHandle user);

    /**
     * These overloads repeat the Bitmap-source set above with a Drawable source, keeping the same
     * identity and user combinations.
     */
    public Drawable getDrawableIcon(Drawable s);

    public Drawable getDrawableIcon(Drawable s, ComponentName cn);

    public Drawable getDrawableIcon(Drawable s, UserHandle user);

    public Drawable getDrawableIcon(Drawable s, ComponentName cn, UserHandle user);

    public Drawable getDrawableIcon(Drawable s, String pkg, String cls);

    public Drawable getDrawableIcon(Drawable s, String pkg, String cls, UserHandle user);

    public Bitmap getBitmapIcon(Drawable s);

    public Bitmap getBitmapIcon(Drawable s, ComponentName cn);

    public Bitmap getBitmapIcon(Drawable s, UserHandle user);

    public Bitmap getBitmapIcon(Drawable s, ComponentName cn, UserHandle user);

    public Bitmap getBitmapIcon(Drawable s, String pkg, String cls);

    public Bitmap getBitmapIcon(Drawable s, String pkg, String cls, UserHandle user);

    /**
     * The app is identified either by a ComponentName or by separate package and class names, the
     * same pair a ComponentName holds.
     */
    public String getAppType(ComponentName componentName);

    public String getAppType(String pkgName, String className);

    public boolean isNeedLockScreenWallpaper();

    /**
     * The interface does not fix the length or order of the returned array.
     */
    public int[] getIconSize();

    /**
     * Reports as a boolean whether folder parameters are configured. It sits apart from the folder
     * getters after it: column and row counts, background as a Drawable or Bitmap, four paddings
     * and two spacings.
     */
    public boolean isFolderParamsConfiged();

    public int getFolderContentColumnNum();

    public int getFolderRowNum();

    public Drawable getFolderDrawableBg();

    public Bitmap getFolderBitmapBg();

    public int getFolderLeftPadding();

    public int getFolderRightPadding();

    public int getFolderTopPadding();

    public int getFolderBottomPadding();

    public int getFolderHorizontalSpacing();

    public int getFolderVerticalSpacing();

}
