/*
 * Tests whether a release timestamp in epoch milliseconds lies more than 24 or 48 hours before the
 * current clock. Both checks share the same rules for invalid and boundary values.
 */
package com.ralsalia.newsflow.delail.information.util;

import java.util.Date;

public class TimeUtils {

    /**
     * 判断时间是否超过24小时
     * @param items 发布时间(毫秒)
     * @return true or false
     */
    public static boolean is24HourAgo(long items) {
        // A zero or negative timestamp counts as old, so items without a valid time are always
        // treated as expired.
        if(items <= 0) {
            return true;
        }
        Date date = new Date(System.currentTimeMillis());
        Date lastTime = new Date(items);
        // The boundary is inclusive: exactly 86,400,000 ms ago still counts as recent. A future
        // timestamp gives a negative difference, so it returns false.
        if(date.getTime() - lastTime.getTime() <= 24*3600*1000L) {
            return false;
        }
        return true;
    }

    /**
     * 判断时间是否超过48小时
     * @param items 发布时间(毫秒)
     * @return true or false
     */
    public static boolean is48HourAgo(long items) {
        if(items <= 0) {
            return true;
        }
        Date date = new Date(System.currentTimeMillis());
        Date lastTime = new Date(items);
        if(date.getTime() - lastTime.getTime() <= 48*3600*1000L) {
            return false;
        }
        return true;
    }
}
