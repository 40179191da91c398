/*
 * Wraps the hawk common ScreenInfo built from the given context and forwards each size query to it
 * unchanged, in whatever units that class reports.
 */
package com.ralsadex.tw.core.base;

import android.content.Context;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

public class ScreenInfo implements NoNeedProguard {

    public ScreenInfo(Context context) {

        mScreenInfo = new com.ralsadex.hawk.common.ScreenInfo(context);
    }

    public int getNavigationBarHeight() {

        return mScreenInfo.getNavigationBarHeight();
    }

    public int getScreenHeight() {

        return mScreenInfo.getScreenHeight();
    }

    public int getScreenWidth() {

        return mScreenInfo.getScreenWidth();
    }

    public int getStatusBarHeight() {

        return mScreenInfo.getStatusBarHeight();
    }

    private com.ralsadex.hawk.common.ScreenInfo mScreenInfo;
}
