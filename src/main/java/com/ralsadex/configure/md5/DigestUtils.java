package com.ralsadex.configure.md5;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * Operations to simplify common {@link java.security.MessageDigest} tasks.
 */
public class DigestUtils {

    /**
     * Reads the stream to its end and returns the finished hash. The stream is left open for the
     * caller.
     */
    private static byte[] digest(MessageDigest digest, InputStream data)
            throws IOException {
        return updateDigest(digest, data).digest();
    }

    /**
     * Returns a MessageDigest for the given {@code algorithm}.
     *
     * @param algorithm the name of the algorithm requested.
     * @return A MessageDigest for the given {@code algorithm}.
     * @throws IllegalArgumentException when a {@link java.security.NoSuchAlgorithmException} is caught.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            // Each call returns a new MessageDigest, so callers never share hashing state.
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }


    /**
     * Returns an MD5 MessageDigest. MD5 is not cryptographically secure and
     * should only be used when required.
     *
     * @return An MD5 digest instance.
     * @throws IllegalArgumentException when a {@link java.security.NoSuchAlgorithmException} is caught.
     */
    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    /**
     * Calculates the MD5 digest and returns the value as a 16 element {@code byte[]}.
     *
     * @param data Data to digest
     * @return MD5 digest
     */
    public static byte[] md5(InputStream data) throws IOException {
        return digest(getMd5Digest(), data);
    }

    /**
     * Calculates the MD5 digest and returns the value as a 32 character hex string.
     *
     * @param data Data to digest
     * @return MD5 digest as a hex string
     */
    public static String md5Hex(InputStream data) throws IOException {
        return Hex.encodeHexString(md5(data));
    }

    /**
     * Calculates the MD5 digest and returns the value as a 32 character hex string.
     *
     * @param data Data to digest
     * @return MD5 digest as a hex string
     */
    public static String md5HexString(String data) throws IOException {
        // getBytes() uses the platform default charset, so non-ASCII text is hashed as that
        // charset's bytes.
        return Hex.encodeHexString(digest(getMd5Digest(), data.getBytes()));
    }

    /**
     * Adds data without finishing the hash and returns the same digest, so calls can be chained.
     */
    public static MessageDigest updateDigest(MessageDigest digest, byte[] data) {
        digest.update(data);
        return digest;
    }

    private static byte[] digest(MessageDigest digest, byte[] data) {
        return updateDigest(digest, data).digest();
    }

    public static MessageDigest updateDigest(MessageDigest digest,
                                             InputStream data) throws IOException {
        // Feeds the stream in 1024-byte chunks and does not finish the digest, so more data can
        // still be added afterwards.
        byte[] buffer = new byte[1024];
        int read = data.read(buffer, 0, 1024);

        // A read of 0 bytes adds nothing and the loop goes on. Only -1 ends it.
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, 1024);
        }

        return digest;
    }
}
