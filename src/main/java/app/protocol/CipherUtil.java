package app.protocol;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encrypted file format of stored documents and the channel file: the header tag (its ASCII
 * bytes, which tell which key was used), a 16-byte IV, then AES/CBC/PKCS5 cipher text under the
 * first 16 bytes of the SHA-256 digest of the key the caller passes.
 */
public final class CipherUtil {
    private static final int IV_LENGTH = 16;

    private CipherUtil() {
    }

    /** Whether data starts with the given header tag. */
    public static boolean hasHeader(byte[] data, String header) {
        if (data == null || header == null) {
            return false;
        }
        byte[] tag = ByteCodec.encodeUtf8(header);
        if (data.length < tag.length) {
            return false;
        }
        for (int i = 0; i < tag.length; i++) {
            if (data[i] != tag[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEncrypted(byte[] data, String header) {
        return hasHeader(data, header);
    }

    public static byte[] encrypt(byte[] data, String key, String header)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] tag = ByteCodec.encodeUtf8(header);
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(data);
        byte[] out = new byte[tag.length + IV_LENGTH + body.length];
        System.arraycopy(tag, 0, out, 0, tag.length);
        System.arraycopy(iv, 0, out, tag.length, IV_LENGTH);
        System.arraycopy(body, 0, out, tag.length + IV_LENGTH, body.length);
        return out;
    }

    /** Data without the header is refused, so a caller never mistakes plain bytes for decrypted ones. */
    public static byte[] decrypt(byte[] data, String key, String header)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (!hasHeader(data, header)) {
            throw new IOException("missing header " + header);
        }
        int start = ByteCodec.encodeUtf8(header).length;
        if (data.length < start + IV_LENGTH) {
            throw new IOException("truncated data");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(Arrays.copyOfRange(data, start, start + IV_LENGTH)));
        return cipher.doFinal(data, start + IV_LENGTH, data.length - start - IV_LENGTH);
    }

    private static SecretKeySpec keyOf(String key) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(ByteCodec.encodeUtf8(key));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
