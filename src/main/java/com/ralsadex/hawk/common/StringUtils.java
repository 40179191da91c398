package com.ralsadex.hawk.common;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.toString().equals(b.toString());
    }
}
