package com.ralrobex.spaceplus.junk;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the paths stored in the residue database: Base64 text, AES with the MD5 of the key
 * string as the key.
 */
public class CryptTool {

    /** The plain text, or null if the text cannot be decoded or decrypted. */
    public static String decrypt(String text, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
