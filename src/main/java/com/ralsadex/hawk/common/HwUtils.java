package com.ralsadex.hawk.common;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Device model checks for handsets whose navigation bar needs special handling.
 */
public final class HwUtils {

    private HwUtils() {
    }

    /** Meizu devices with a smart bar; the platform reports it through Build.hasSmartBar(). */
    public static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return (Boolean) method.invoke(null);
        } catch (Exception e) {
            // not a Meizu build
        }
        if ("mx2".equals(Build.DEVICE)) {
            return true;
        }
        return "mx".equals(Build.DEVICE) || "m9".equals(Build.DEVICE);
    }

    public static boolean isVivoXplay5A() {
        return Build.MODEL != null && Build.MODEL.replace(" ", "").equalsIgnoreCase("vivoXplay5A");
    }

    public static boolean isTCL580() {
        return Build.MODEL != null && Build.MODEL.replace(" ", "").equalsIgnoreCase("TCL580");
    }
}
