package com.calsario.sdk.tools;

import java.security.MessageDigest;
import java.util.List;

/**
 * Signs request parameters: the lower-case hex MD5 of the values joined in the given order
 * (a null value counts as "").
 */
public class SignUtil {
    public static String generateSign(List<String> values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    sb.append(value);
                }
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
