/*
 * Stand-in for the MobVista SDK's MD5 helper: lower-case hex MD5 of the UTF-8 text.
 */
package com.mobvista.msdk.base.utils;

import java.security.MessageDigest;

public class CommonMD5 {
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
