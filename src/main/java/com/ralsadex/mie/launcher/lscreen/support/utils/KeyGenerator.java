/*
 * Hashes a string to the lowercase hex MD5 of its default-charset bytes, with a decimal hashCode
 * fallback.
 */
package com.ralsadex.mie.launcher.lscreen.support.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyGenerator {

    private KeyGenerator() {}
    
    public static String generateMD5(String input) {
        final String MD5 = "MD5";
        try {
            MessageDigest md = MessageDigest.getInstance(MD5);
            md.update(input.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Masking makes each byte unsigned; 0x0A gives "a", so a leading '0' keeps two
                // digits per byte, 32 characters in total.
                String hex = Integer.toHexString(0xFF & digest[i]);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback output is decimal, may be negative and differs in length from the hex
            // digest.
            return String.valueOf(input.hashCode());
        }
    }
}
