/*
 * Null or zero-length counts as empty; a lone space does not.
 */
package com.ralrobex.spaceplus.util;

public class Miscellaneous {
    public static boolean isEmpty(String text) {
        return text == null || text.length() <= 0;
    }
}
