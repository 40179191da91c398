package com.ralsadex.hawk.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

/**
 * Screen measures taken once from the given context: the display size in pixels (portrait or
 * landscape as the display reports it), its density and the system bar heights.
 */
public class ScreenInfo implements NoNeedProguard {

    private final int mScreenWidth;
    private final int mScreenHeight;
    private final int mDensityDpi;
    private final int mStatusBarHeight;
    private final int mNavigationBarHeight;

    public ScreenInfo(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mDensityDpi = metrics.densityDpi;
        mStatusBarHeight = Utils.getStatusHeight(context);
        mNavigationBarHeight = Utils.getNavigationBarHeight(context);
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getDensityDpi() {
        return mDensityDpi;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    public int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }
}
