/*
 * Small static helpers: dp/px/sp conversion from display metrics, a width-style string length, a
 * cached user-agent string, and null-tolerant equals, hash, compare and size.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.ralsadex.hawk.framework.util.CollectionUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

/**
 * 工具类方法
 */
public class Utils {

    /**
     * 根据手机的分辨率从 dp(像素) 的单位转成为 px
     */
    public static int dip2px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, which
        // becomes 5 px.
        return (int) (dip * scale + 0.5);
    }

    /**
     * 从 px(像素)的单位转成为 dp
     */
    public static int px2dip(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5 px at density 1.5 is about 3.33, which gives 3 dp.
        return (int) (px / scale + 0.5);
    }

    public static float sp2px(Context ctx, int spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spValue, ctx.getResources().getDisplayMetrics());
    }

    /**
     * 一个汉字占两个位置
     */
    public static int length(String s) {
        int valueLength = 0;
        // Characters from U+0391 through U+FFE5 count 2, and all others count 1.
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < s.length(); i++) {
            /* 获取一个字符 */
            String temp = s.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        // Halves the total, rounding up. "a中" totals 3 and returns 2, while "ab" totals 2 and
        // returns 1.
        return valueLength % 2 > 0 ? (valueLength / 2 + 1) : (valueLength / 2);
    }

    private static String ua;

    public static String getUA(Context context) {
        // Built once and cached in ua, so later calls return it even when given another context.
        if (TextUtils.isEmpty(ua)) {
            String device = "";
            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                device = tm.getDeviceId();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The format is OTS_<versionName>_<deviceId>_<model>_<sdkInt>.
            ua = "OTS" + "_"
                    + AndroidUtil.getVersionName(context) + "_" + device + "_" + Build.MODEL + "_"
                    + android.os.Build.VERSION.SDK_INT;

        }
        return ua;
    }

    public static boolean equals(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static int hash(Object... objects) {
        // Delegates to Arrays.hashCode over the varargs array, so argument order affects the
        // result.
        return Arrays.hashCode(objects);
    }

    public static <T> int compareTo(T t1, T t2, Comparator<T> comparator) {
        // Nulls order before non-null values and two nulls are equal, so the comparator sees only
        // non-null pairs.
        return t1 == null && t2 == null ? 0 : t1 == null ? -1 : t2 == null ? 1 : comparator.compare(t1, t2);
    }

    public static int stringCompareTo(String t1, String t2) {
        return t1 == null && t2 == null ? 0 : t1 == null ? -1 : t2 == null ? 1 : t1.compareTo(t2);
    }

    public static <E> int sizeOf(Collection<E> collection) {
        return CollectionUtils.isEmpty(collection) ? 0 : collection.size();
    }

}
