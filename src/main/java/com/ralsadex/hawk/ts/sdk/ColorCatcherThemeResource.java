/*
 * Implements ThemeResource on top of the provider, but only bitmaps, drawables and the wallpaper
 * come from it. The string, boolean, color, dimension and integer getters return null, false or 0
 * whatever name is asked for. Bitmap and drawable names are looked up as class names through
 * ColorCatcherHelper. The wallpaper comes from the system default when this instance was built as
 * default, the project handles the system theme and a system default wallpaper id above 0 exists;
 * otherwise it comes from the provider stream.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralsadex.hawk.ts.config.ProjectConfig;

import java.io.InputStream;

/**
 * ColorCatcher theme resource
 */
public class ColorCatcherThemeResource implements ThemeResource {
    private Context mContext;
    private ColorCatcherHelper mColorCatcherHelper;
    private boolean mIsNeedLockScreenWallpaper;
    private boolean mIsDefault;

    protected ColorCatcherThemeResource(Context context, ColorCatcherHelper colorCatcherHelper, boolean isNeedLockScreenWallpaper) {
        mContext = context;
        mColorCatcherHelper = colorCatcherHelper;
        mIsNeedLockScreenWallpaper = isNeedLockScreenWallpaper;
    }

    /**
     * Only this constructor sets mIsDefault; the three-argument one leaves it false, so only
     * instances built here can take the system wallpaper path in getWallpaper.
     */
    protected ColorCatcherThemeResource(Context context, ColorCatcherHelper colorCatcherHelper, boolean isNeedLockScreenWallpaper, boolean isDefault) {
        mContext = context;
        mColorCatcherHelper = colorCatcherHelper;
        mIsNeedLockScreenWallpaper = isNeedLockScreenWallpaper;
        mIsDefault = isDefault;
    }

    /**
     * The fixed values mean callers of these getters get the same result for every name.
     */
    @Override
    public String getString(String name) {
        return null;
    }

    @Override
    public boolean getBoolean(String name) {
        return false;
    }

    @Override
    public int getColor(String name) {
        return 0;
    }

    @Override
    public int getDimensionPixelOffset(String name) {
        return 0;
    }

    @Override
    public int getInteger(String name) {
        return 0;
    }

    @Override
    public Bitmap getBitmap(String name) {
        return mColorCatcherHelper.getIconByClassName(name);
    }

    @Override
    public Drawable getDrawable(String name) {
        // The looked-up bitmap is wrapped in a new BitmapDrawable using the context's resources.
        Bitmap bitmap = mColorCatcherHelper.getIconByClassName(name);
        return new BitmapDrawable(mContext.getResources(), bitmap);
    }

    @Override
    public InputStream getWallpaper() {
        // The conditions are checked left to right and stop at the first false, so the project
        // config and the wallpaper id are only read for a default instance.
        if (mIsDefault && ProjectConfig.handlerSystemTheme() &&
                com.ralsadex.hawk.common.Utils.getSystemDefaultWallpaperId(mContext) > 0) {
            return com.ralsadex.hawk.common.Utils.getSystemDefaultWallpaper(mContext);
        }
        return mColorCatcherHelper.getWallpaper();
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public boolean isNeedLockScreenWallpaper() {
        // Returns the flag passed to the constructor.
        return mIsNeedLockScreenWallpaper;
    }
}
