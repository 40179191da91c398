package com.zalvilor.android.adsdk.ads.mediator.util;

import java.security.MessageDigest;

/**
 * Turns an ad's text into its digits: the hex MD5 of the text, used to tell ads apart.
 */
public class DigitsFormatter {
    public static String format(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
