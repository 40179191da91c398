package com.ralrobex.spaceplus.util;

/**
 * Fills a format string read from resources with its arguments.
 */
public class StringUtils {

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }
}
