package com.ralsadex.hawk.ts.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Resources are looked up by fixed names. ThemeStoreThemeResource returns null, false or 0 when a
 * name is absent.
 */
interface ThemeResource {

    /**
     * 获取主题中的图片资源
     *
     * @param resName 图片资源名，定死图片资源名，通过该名称来获取图片。
     */
    Bitmap getBitmap(String resName);

    /**
     * 获取主题中的Boolean类型资源
     *
     * @param resName Boolean资源名，定死Boolean资源名，通过该名称来获取Boolean值。
     */
    boolean getBoolean(String resName);

    /**
     * 获取主题中的Color类型资源
     *
     * @param resName Color资源名，定死Color资源名，通过该名称来获取颜色值。
     */
    int getColor(String resName);

    /**
     * 获取主题中的Dimen类型资源
     *
     * @param resName Dimen资源名，定死Dimen资源名，通过该名称来获取尺寸。
     */
    int getDimensionPixelOffset(String resName);

    /**
     * 获取主题中的图片资源，返回Drawable
     *
     * @param resName 图片资源名，定死图片资源名，通过该名称来获取图片。
     */
    Drawable getDrawable(String resName);

    /**
     * 获取主题中的Integer类型资源
     *
     * @param resName Integer资源名，定死Integer资源名，通过该名称来获取整数值。
     */
    int getInteger(String resName);

    /**
     * 获取主题中的字符串资源
     *
     * @param resName String资源名，定死String资源名，通过该名称来获取字符串。
     */
    String getString(String resName);

    /**
     * 获取主题中的设置的壁纸
     *
     * @return 输入流，外部通过该输入流进行图像转换成当前主题的壁纸，或直接保存为壁纸。
     */
    InputStream getWallpaper();

    /**
     * In ThemeStoreThemeResource this is true only when the launcher's own resources are used, not
     * a theme file.
     */
    boolean isDefault();

    /**
     * ThemeStoreThemeResource always returns false.
     */
    boolean isNeedLockScreenWallpaper();

}
