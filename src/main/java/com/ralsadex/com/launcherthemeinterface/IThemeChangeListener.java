/*
 * Callbacks a theme source invokes when theme data, the wallpaper or the theme wallpaper changes,
 * plus one that passes a statistics object.
 */
package com.ralsadex.com.launcherthemeinterface;

public interface IThemeChangeListener {
    /**
     * 只要有主题发生变化就回调该接口
     */
    public void onThemeDataSwitch();

    /**
     * 该接口只在壁纸发生变化时回调
     */
    public void onWallpaperSwitch();

    public void onMIBCStatistics(Object obj);

    public void onThemeWallpaperSwitch();
}
