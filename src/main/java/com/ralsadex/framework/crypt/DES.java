/*
 * Encrypts and decrypts byte arrays with single DES under a raw key. Each call builds a fresh
 * SecretKey and Cipher, so the methods share no state. Mode and padding are the provider's
 * defaults for plain "DES", so data must be decrypted under the same provider defaults and key
 * that encrypted it.
 */
package com.ralsadex.framework.crypt;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密/解密
 * 
 */
public final class DES {
    /**
     * DES解密
     * 
     * @param datasource
     *            待解密数据
     * @param key
     *            key值
     */
    public static byte[] decrypt(byte[] datasource, byte[] key) throws Exception {
        // 随机数源
        SecureRandom random = new SecureRandom();
        // DESKeySpec uses only the first 8 bytes of key and throws InvalidKeyException if fewer
        // are given.
        DESKeySpec desKey = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // Decryption succeeds only with the same first 8 key bytes that encrypt used; otherwise
        // doFinal usually fails on padding or returns garbage.
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        // 真正开始解密操作
        return cipher.doFinal(datasource);
    }

    /**
     * DES加密
     * 
     * @param datasource
     *            待加密数据
     * @param key
     *            key值
     */
    public static byte[] encrypt(byte[] datasource, byte[] key) throws Exception {
        // 随机数源
        SecureRandom random = new SecureRandom();
        // 从原始密匙数据创建DESKeySpec对象
        DESKeySpec desKey = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // Extra key bytes beyond the eighth do not change the result, so keys that share their
        // first 8 bytes encrypt the same way.
        SecretKey securekey = keyFactory.generateSecret(desKey);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
        // 真正开始加密操作
        return cipher.doFinal(datasource);
    }
}
