package com.ralsadex.clean.plugin.config.cloud.utils;

import java.security.MessageDigest;
import java.util.List;

/**
 * Signs a config request: the MD5 (lower-case hex) of the request's values joined in the order
 * given, so the server can check that the parameters arrived unchanged.
 */
public class SignUtil {

    public static String generateSign(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (value != null) {
                sb.append(value);
            }
        }
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
