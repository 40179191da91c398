/*
 * Splits a count of seconds into whole hours and leftover minutes.
 */
package com.ralrobex.spaceplus.util;

public class TimeUtils {

    /**
     * @return 0x0 HOUR,0x1 MIN;
     */
    public static long[] getHHMMFormSec(long sec) {
        // Stays {0, 0} when sec is zero or negative. For 3725, 3725 / 3600 = 1 hour and (3725 -
        // 3600) / 60 = 2 minutes, so the result is {1, 2} and the 5 leftover seconds are dropped.
        long[] date = new long[2];
        // hour
        if (sec > 0) {
            date[0] = sec / 3600;
            if (date[0] >= 1) {
                date[1] = (sec - date[0] * 3600) / 60;
            } else {
                date[0] = 0;
                date[1] = sec / 60;
            }
        }
        return date;
    }

}
