/*
 * init stores the context locale's string form, such as en_US, in lauguageCode; isChinese returns
 * false whatever the locale; getFirstLC turns zh_CN into zh and leaves strings without an
 * underscore unchanged.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;

public class LocalUtil {

    private static String lauguageCode = null;

    public static void init(Context context) {
        lauguageCode = context.getResources().getConfiguration().locale.toString();
    }

    public static boolean isChinese() {
        return false;
    }

    private static String getFirstLC(String lc) {
        try {
            // 获取第一个下划线之前的字符串
            if (lc.contains("_")) {
                lc = lc.substring(0, lc.indexOf("_")).toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lc;

    }
}
