package com.ralsalia.clipplugin.clipplugin.utils;

import android.util.Patterns;

/**
 * Sorts copied text into the kinds the clipboard statistics tell apart.
 */
public class UriUtils {

    public static final String TYPE_URL = "url";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_TEXT = "text";

    /**
     * @return "url", "email" or "phone" when the whole trimmed text is one, else "text".
     */
    public static String getContentType(String content) {
        if (content == null) {
            return TYPE_TEXT;
        }
        String text = content.trim();
        if (text.isEmpty()) {
            return TYPE_TEXT;
        }
        if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            return TYPE_EMAIL;
        }
        if (Patterns.WEB_URL.matcher(text).matches()) {
            return TYPE_URL;
        }
        if (Patterns.PHONE.matcher(text).matches()) {
            return TYPE_PHONE;
        }
        return TYPE_TEXT;
    }
}
