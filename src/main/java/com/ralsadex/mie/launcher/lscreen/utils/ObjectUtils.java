package com.ralsadex.mie.launcher.lscreen.utils;

/**
 * Comparison helpers.
 */
public class ObjectUtils {

    private ObjectUtils() {
    }

    public static int compare(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
