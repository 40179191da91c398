/*
 * Computes wallpaper thumbnail sizes in pixels from screen size and dimension resources. Each size
 * has a Context form and a no-argument form. The Context form reads resources through the
 * application context and takes the width from ScreenSizeHelper.getMinSize. The no-argument form
 * uses TWEnvHelp and the screen width.
 */
package com.ralsadex.tw.core.common;

import android.content.Context;
import android.content.res.Resources;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.core.base.ScreenSizeHelper;
import com.ralsadex.tw.core.base.TWEnvHelp;

public class WallpaperSizeUtil implements NoNeedProguard {
    public static int getGap() {
        return TWEnvHelp.getResources().getDimensionPixelOffset(com.ralsadex.tw.client.R.dimen.tw_wallpaper_padding_left);
    }

    public static int getGap(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        return resources.getDimensionPixelOffset(com.ralsadex.tw.client.R.dimen.tw_wallpaper_padding_left);
    }

    public static float getRate() {
        // Width to height ratio of a grid thumbnail. getWallpaperHeight divides by it, so a 450 px
        // wide thumbnail is 400 px high.
        return 1.125f;
    }

    public static float getWallpaperHeight(float width) {
        return width / getRate();
    }

    public static int getWallpaperClassifyHeight() {
        return TWEnvHelp.getResources().getDimensionPixelOffset(com.ralsadex.tw.client.R.dimen.tw_wallpaper_classify_thumb_height);
    }

    public static int getWallpaperClassifyHeight(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        return resources.getDimensionPixelOffset(com.ralsadex.tw.client.R.dimen.tw_wallpaper_classify_thumb_height);
    }

    public static int getWallpaperClassifyWidth(Context context) {
        return ScreenSizeHelper.getInstance(context).getMinSize();
    }

    public static int getWallpaperClassifyWidth() {
        return TWEnvHelp.getScreenInfo().getScreenWidth();
    }

    public static float getWallpaperWidth(Context context) {
        // Halves the width left after one gap, giving two columns.
        return (ScreenSizeHelper.getInstance(context).getMinSize() - getGap(context)) / 2;
    }

    public static int getWallpaperSpecialWidth(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        return (ScreenSizeHelper.getInstance(context).getMinSize() - resources.getDimensionPixelOffset(com.ralsadex.tw.client.R.dimen.tw_special_image_margin_left) * 2) / 3;
    }

    public static int getWallpaperSpecialHeight(Context context) {
        Resources resources = context.getApplicationContext().getResources();
        return resources.getDimensionPixelOffset(com.ralsadex.tw.client.R.dimen.tw_special_image_height);
    }

    public static float getWallpaperWidth() {
        // Both operands are ints, so the halving truncates before the float conversion: a 1080 px
        // screen with a 33 px gap gives 1047 / 2 = 523, returned as 523.0.
        return (TWEnvHelp.getScreenInfo().getScreenWidth() - getGap()) / 2;
    }

    public static int getWallpaperSpecialWidth() {
        // Three columns after a margin on each side: a 1080 px screen with 30 px margins gives
        // (1080 - 60) / 3 = 340, truncated by integer division.
        return (TWEnvHelp.getScreenInfo().getScreenWidth() - TWEnvHelp.getResources().getDimensionPixelOffset(com.ralsadex.tw.client.R.dimen.tw_special_image_margin_left) * 2) / 3;
    }

    public static int getWallpaperSpecialHeight() {
        return TWEnvHelp.getResources().getDimensionPixelOffset(com.ralsadex.tw.client.R.dimen.tw_special_image_height);
    }
}
