package com.ralsadex.settings.utils;

import java.security.MessageDigest;
import java.util.List;

/**
 * Signs a feedback request: MD5 (lower-case hex) of its values joined in the given order.
 */
public class SignUtil {

    public static String generateSign(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (value != null) {
                sb.append(value);
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
