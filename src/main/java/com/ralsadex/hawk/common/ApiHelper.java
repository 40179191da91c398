package com.ralsadex.hawk.common;

import android.os.Build;

/**
 * Platform level checks.
 */
public final class ApiHelper {

    public static final boolean AT_LEAST_16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean AT_LEAST_19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean AT_LEAST_21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean AT_LEAST_23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean AT_LEAST_24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    private ApiHelper() {
    }
}
