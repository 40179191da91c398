package com.ralsadex.clean.plugin.junk.utils;

import java.util.Locale;

/**
 * Size formatting for the plugin's result texts and logs.
 */
public class FileUtil {

    /**
     * Formats a byte count with one unit step per 1024: "0B", "512B", "1.50KB", "12.30MB",
     * "1.02GB". Negative sizes count as 0.
     */
    public static String getFormatSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return size + units[0];
        }
        return String.format(Locale.US, "%.2f", value) + units[unit];
    }
}
