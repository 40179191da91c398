/*
 * Appends String.format output to a StringBuffer, creating one if none is given.
 */
package com.ralrobex.spaceplus.base.db;

import android.text.TextUtils;

public class StringUtils {

    public static StringBuffer appendFormat(StringBuffer sb, String format, Object... args) {
        if (sb == null) sb = new StringBuffer();
        if(!TextUtils.isEmpty(format)){
            sb.append(String.format(format, args));
            return sb;
        }
        // Returns null rather than the buffer when format is null or empty.
        return null;
    }
}
