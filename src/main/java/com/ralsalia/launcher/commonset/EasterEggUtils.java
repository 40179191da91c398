/*
 * Supplies a hard-coded release timestamp string; nothing here computes it.
 */
package com.ralsalia.launcher.commonset;

public class EasterEggUtils {
    /**
     * 获取发布时间
     * @return 格式为年月日时分
     */
    public static String getReleaseTime() {
        return "201911141834";
    }
}
