package com.ralsadex.hawk.common;

import android.os.Build;

/**
 * Platform level checks.
 */
public final class ApiHelper {

    public static final boolean AT_LEAST_16 = Build.VERSION.SDK_INT >= 16;
    public static final boolean AT_LEAST_19 = Build.VERSION.SDK_INT >= 19;
    public static final boolean AT_LEAST_21 = Build.VERSION.SDK_INT >= 21;
    public static final boolean AT_LEAST_23 = Build.VERSION.SDK_INT >= 23;
    public static final boolean AT_LEAST_24 = Build.VERSION.SDK_INT >= 24;

    private ApiHelper() {
    }
}
