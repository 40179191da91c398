/*
 * Shared date patterns and millisecond constants for time calculations.
 */
package com.ralsalia.newsflow.delail.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormats {

    public static final SimpleDateFormat dayFormat;
    public static final SimpleDateFormat singleHourFormat;
    /**
     * These are int milliseconds. DAY is 86,400,000, which fits in an int.
     */
    public static final int HOUR = 3600 * 1000;
    public static final int DAY = 24 * HOUR;
    public static final int MIN = 60 * 1000;

    static {
        // Yields an eight-digit year-month-day string; the default locale is fixed once, when the
        // class loads.
        dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Formats the hour of day 0 to 23, with no leading zero.
        singleHourFormat = new SimpleDateFormat("H", Locale.getDefault());
    }
}
