/*
 * Computes MD5 digests of strings, byte arrays or a whole stream. It returns the 16 raw digest
 * bytes, or with encode16 the middle 8 bytes. Each encode method gets its digest object from
 * getMessageDigest and throws IllegalAccessError when no MD5 algorithm is available. Null or empty
 * string and array inputs return null instead of being hashed, and the stream form returns null
 * when reading fails. The overloads without a charset use String.getBytes with the platform
 * default charset, so their results depend on it.
 */
package com.ralsadex.framework.crypt;

import com.ralsadex.framework.log.NLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private static MessageDigest md5;

    /**
     * While md5 is null, each call returns a new MessageDigest from getInstance, so callers do not
     * share digest state. A NoSuchAlgorithmException is logged and reported as null.
     */
    private static synchronized MessageDigest getMessageDigest() {
        if (md5 == null) {
            try {
                return MessageDigest.getInstance("md5");
            } catch (NoSuchAlgorithmException e) {
                NLog.printStackTrace(e);
                return null;
            }
        }
        return md5;
    }

    public static byte[] encode(String value) {
        if (value != null && value.length() != 0) {
            MessageDigest mDigest = getMessageDigest();
            if (mDigest == null) {
                throw new IllegalAccessError("no md5 algorithm");
            } else {
                return mDigest.digest(value.getBytes());
            }
        } else {
            return null;
        }
    }

    public static byte[] encode(byte[] value) {
        if (value != null && value.length != 0) {
            MessageDigest mDigest = getMessageDigest();
            if (mDigest == null) {
                throw new IllegalAccessError("no md5 algorithm");
            } else {
                return mDigest.digest(value);
            }
        } else {
            return null;
        }
    }

    public static byte[] encode(InputStream is) {
        MessageDigest mDigest = getMessageDigest();
        if (mDigest == null) {
            throw new IllegalAccessError("no md5 algorithm");
        } else {
            byte[] temp = new byte[1024];
            DigestInputStream digestInputStream = null;

            try {
                // DigestInputStream feeds every byte read into mDigest, so the loop only needs to
                // read to the end of the stream; what lands in temp is discarded.
                digestInputStream = new DigestInputStream(is, mDigest);

                while (digestInputStream.read(temp) >= 0) {
                }
            } catch (IOException e) {
                NLog.printStackTrace(e);
                // A read failure is logged and returns null, and the finally block still closes
                // the stream first.
                return null;
            } finally {
                if (digestInputStream != null) {
                    try {
                        // Closing the wrapper also closes the caller's stream is, so it cannot be
                        // read again afterwards.
                        digestInputStream.close();
                    } catch (IOException e) {
                        // ignore close failure
                    }
                }

            }

            // digest() completes the hash over every byte read; it runs after close, which leaves
            // mDigest untouched.
            return mDigest.digest();
        }
    }

    public static byte[] encode16(String value) {
        if (value != null && value.length() != 0) {
            MessageDigest mDigest = getMessageDigest();
            if (mDigest == null) {
                throw new IllegalAccessError("no md5 algorithm");
            } else {
                byte[] data = mDigest.digest(value.getBytes());
                byte[] newdata = new byte[8];
                // Keeps bytes 4 to 11 of the 16-byte digest, which in hex text are characters 8 to
                // 23.
                System.arraycopy(data, 4, newdata, 0, 8);
                return newdata;
            }
        } else {
            return null;
        }
    }

    public static byte[] encode16(byte[] value) {
        if (value != null && value.length != 0) {
            MessageDigest mDigest = getMessageDigest();
            if (mDigest == null) {
                throw new IllegalAccessError("no md5 algorithm");
            } else {
                byte[] data = mDigest.digest(value);
                byte[] newdata = new byte[8];
                System.arraycopy(data, 4, newdata, 0, 8);
                return newdata;
            }
        } else {
            return null;
        }
    }

    public static byte[] encode(String value, String charsetName)
            throws UnsupportedEncodingException {
        if (value != null && value.length() != 0) {
            MessageDigest mDigest = getMessageDigest();
            if (mDigest == null) {
                throw new IllegalAccessError("no md5 algorithm");
            } else {
                // An unsupported charsetName throws UnsupportedEncodingException from getBytes
                // before any hashing.
                return mDigest.digest(value.getBytes(charsetName));
            }
        } else {
            return null;
        }
    }

    public static byte[] encode16(String value, String charsetName)
            throws UnsupportedEncodingException {
        if (value != null && value.length() != 0) {
            MessageDigest mDigest = getMessageDigest();
            if (mDigest == null) {
                throw new IllegalAccessError("no md5 algorithm");
            } else {
                // Same 8-byte slice as encode16 above, but the text is encoded with charsetName,
                // so the result does not depend on the default charset.
                byte[] data = mDigest.digest(value.getBytes(charsetName));
                byte[] newdata = new byte[8];
                System.arraycopy(data, 4, newdata, 0, 8);
                return newdata;
            }
        } else {
            return null;
        }
    }
}
