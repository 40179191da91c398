package com.ralsadex.launcherpro.search.utils;

import android.content.res.Resources;

public class DrawUtils {

    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
