/*
 * Converts milliseconds to whole seconds and byte counts to short size strings using 1024-based
 * units.
 */
package com.ralrobex.spaceplus.appmgr.util;

import java.text.DecimalFormat;

public class CustomFormatUtils {

    public static long formatSeconds(long data) {
        // Integer division truncates, so 1999 gives 1.
        return data / 1000;
    }

    /**
     * Picks the largest unit the value reaches and keeps at most two decimals with no trailing
     * zeros: 1536 gives 1.5KB, 1310720 gives 1.25MB, 512 gives 512B.
     */
    public static String formatSize(long data) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (data >= 1073741824L) {
            double g = (data * 1.0) / 1073741824L;
            return df.format(g) + "GB";
        }
        if (data >= 1048576L) {
            double g = (data * 1.0) / 1048576L;
            return df.format(g) + "MB";
        }
        if (data >= 1024L) {
            double g = (data * 1.0) / 1024L;
            return df.format(g) + "KB";
        }
        return data + "B";
    }

}
