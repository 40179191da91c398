package com.net.core.unit;

import android.util.Base64;

public class Base64Utils {
    /**
     * Decodes standard Base64 text (line breaks allowed); throws IllegalArgumentException on bad input.
     */
    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
