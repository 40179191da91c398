/*
 * Turns a byte count into a short display string made of a number and a unit, scaling by 1024
 * through B, KB, MB, GB and TB. getSizeValueAndUnit and getSizeValueByUnit do the scaling and
 * formatting and write the results into a caller's array. formatSizeForJunkHeader joins those
 * results into one string, using a shared static array and buffer under a lock. Three static
 * DecimalFormat instances are set up once in the static initializer and choose how many decimals
 * to show from the size of the scaled value.
 */
package com.ralrobex.spaceplus.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class SizeUtil {
    public static final long KB = 1024L;
    public static final long MB = KB * 1024;
    public static final long GB = MB * 1024;
    /**
     * Shared output array for formatSizeForJunkHeader and also its lock object; slot 0 gets the
     * number and slot 1 the unit.
     */
    static String[] VALUE_AND_UNIT = new String[2];
    /**
     * Reusable buffer, only touched in the shown code while the VALUE_AND_UNIT lock is held.
     */
    static StringBuffer tempStrBuff = new StringBuffer();
    static DecimalFormat defaultFormat = null;
    static DecimalFormat moreThan100 = null;
    static DecimalFormat moreThan10 = null;
    static {
        moreThan10 = new DecimalFormat("#0.0");
        // The symbols are fetched, changed and set back so that the separator is '.' under any
        // default locale; this same symbols object is then given to the other two formats.
        DecimalFormatSymbols moreThan10DecimalFormatSymbols = moreThan10.getDecimalFormatSymbols();
        moreThan10DecimalFormatSymbols.setDecimalSeparator('.');
        moreThan10.setDecimalFormatSymbols(moreThan10DecimalFormatSymbols);

        // Whole numbers only, used for values over 100.
        moreThan100 = new DecimalFormat("#0");
        moreThan100.getDecimalFormatSymbols().setDecimalSeparator('.');
        moreThan100.setDecimalFormatSymbols(moreThan10DecimalFormatSymbols);

        defaultFormat = new DecimalFormat("#0.0");
        defaultFormat.getDecimalFormatSymbols().setDecimalSeparator('.');
        defaultFormat.setDecimalFormatSymbols(moreThan10DecimalFormatSymbols);
    }

    /**
     * 将字节大小格式化为数值加单位的字符串
     */
    public static String formatSizeForJunkHeader(long byteSize) {
        String result = "";
        // Holding the lock keeps concurrent callers from overwriting the shared slots and buffer
        // between the fill and the read.
        synchronized (VALUE_AND_UNIT) {
            SizeUtil.getSizeValueAndUnit(byteSize, VALUE_AND_UNIT);
            // Clears what the previous call left before appending.
            tempStrBuff.setLength(0);
            result = tempStrBuff.append(VALUE_AND_UNIT[0]).append(VALUE_AND_UNIT[1]).toString();
        }
        return result;
    }

    static String Unit_TB = "TB";
    static String Unit_MB = "MB";
    static String Unit_KB = "KB";
    static String Unit_GB = "GB";
    static String Unit_B = "B";

    /**
     * Writes the formatted number to valueAndUnit[0] and the unit to [1], so the array needs at
     * least two slots.
     */
    public static void getSizeValueAndUnit(long byteSize, String[] valueAndUnit) {
        float tempValue;
        // Moves up a unit whenever the value reaches 1000 rather than 1024, which keeps the shown
        // number below 1000; e.g. 1,500,000 bytes gives 1464.8 KB, then 1.43 MB, shown as "1.4MB".
        if (byteSize >= 1000) {
            valueAndUnit[1] = Unit_KB;
            tempValue = (float) (byteSize / 1024.0);
            if (tempValue >= 1000) {
                valueAndUnit[1] = Unit_MB;
                tempValue = tempValue / 1024;
            }
            if (tempValue >= 1000) {
                valueAndUnit[1] = Unit_GB;
                tempValue = tempValue / 1024;
            }
            if (tempValue >= 1000) {
                valueAndUnit[1] = Unit_TB;
                tempValue = tempValue / 1024;
            }
        } else if (byteSize >= 100) {
            // Sizes from 100 to 999 bytes are shown as a fraction of a KB, e.g. 500 bytes becomes
            // 0.488 KB, shown as "0.5KB".
            tempValue = (float) (byteSize / 1024.0);
            valueAndUnit[1] = Unit_KB;
        } else {
            // Below 100 bytes the raw count is kept, e.g. 42 gives "42.0B".
            tempValue = byteSize;
            valueAndUnit[1] = Unit_B;
        }
        /*** 避免小数的小数点显示问题 **/
        if (tempValue > 100) {
            // Values over 100 show no decimals, while smaller values show one, e.g. 512.3 becomes
            // "512" and 3.26 becomes "3.3".
            valueAndUnit[0] = moreThan100.format(tempValue).replaceAll("-", ".");
        } else if (tempValue > 10) {
            valueAndUnit[0] = moreThan10.format(tempValue).replaceAll("-", ".");
        } else {
            valueAndUnit[0] = defaultFormat.format(tempValue).replaceAll("-", ".");
        }
    }

    /**
     * @param valueAndUnit [0] value
     *                     [1] unit
     *                     [2] "3" or "4", depending on the value range
     */
    public static void getSizeValueByUnit(long byteSize, String[] valueAndUnit, String Unit_B, String Unit_KB, String Unit_MB, String Unit_GB, String Unit_TB) {
        // Uses the same scaling and formatting as getSizeValueAndUnit, but takes unit labels from
        // the caller (these parameters hide the static unit fields) and also writes slot 2, so the
        // array needs at least three slots.
        float tempValue;
        if (byteSize >= 1000) {
            valueAndUnit[1] = Unit_KB;
            tempValue = (float) (byteSize / 1024.0);
            if (tempValue >= 1000) {
                valueAndUnit[1] = Unit_MB;
                tempValue = tempValue / 1024;
            }
            if (tempValue >= 1000) {
                valueAndUnit[1] = Unit_GB;
                tempValue = tempValue / 1024;
            }
            if (tempValue >= 1000) {
                valueAndUnit[1] = Unit_TB;
                tempValue = tempValue / 1024;
            }
        } else if (byteSize >= 100) {
            tempValue = (float) (byteSize / 1024.0);
            valueAndUnit[1] = Unit_KB;
        } else {
            tempValue = byteSize;
            valueAndUnit[1] = Unit_B;
        }
        /*** 避免小数的小数点显示问题 **/
        if (tempValue > 100) {
            valueAndUnit[0] = moreThan100.format(tempValue).replaceAll("-", ".");
            valueAndUnit[2] = "3";
        } else if (tempValue > 10) {
            valueAndUnit[0] = moreThan10.format(tempValue).replaceAll("-", ".");
            // Slot 2 is "4" only for values above 10 and up to 100, and "3" in the other two
            // branches.
            valueAndUnit[2] = "4";
        } else {
            valueAndUnit[0] = defaultFormat.format(tempValue).replaceAll("-", ".");
            valueAndUnit[2] = "3";
        }
    }

}
