/*
 * Holds one minute in milliseconds, computed as a long.
 */
package com.ralrobex.spaceplus.util;

public class TimeConst {
    public static final long TIME_MINUTE = 60 * 1000L;
}
