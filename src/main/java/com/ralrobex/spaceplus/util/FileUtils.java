/*
 * Static helpers for file paths, stream copying and hex encoding. getExternalStoragePath checks
 * the mount state first and then passes the directory to addSlash, which builds its result in a
 * reused StringBuilder taken from tlsb.
 */
package com.ralrobex.spaceplus.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    protected static ThreadLocalStringBuilder tlsb = new ThreadLocalStringBuilder();

    /**
     * A null or empty path gives just the separator, and "/data" becomes "/data/"; a path already
     * ending in the separator is returned unchanged.
     */
    public static String addSlash(String path) {
        if (Miscellaneous.isEmpty(path)) {
            return File.separator;
        } else if (path.charAt(path.length() - 1) != File.separatorChar) {
            StringBuilder builder = tlsb.get();
            // The builder from tlsb is reused, so earlier contents must be cleared before
            // appending.
            builder.setLength(0);
            return builder.append(path).append(File.separatorChar).toString();
        } else {
            return path;
        }
    }

    /**
     * Returns a File only for a non-empty path that exists on disk, otherwise null.
     */
    public static File checkPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            File file = new File(path);
            return !file.exists() ? null : file;
        }
    }

    /**
     * Copies in 1 KB chunks until read reports end of stream; neither stream is flushed or closed
     * here.
     */
    public static void copyFile(InputStream is, OutputStream os) throws IOException {
        byte[] buff = new byte[1024];

        int len;
        while((len = is.read(buff)) != -1) {
            os.write(buff, 0, len);
        }

    }

    public static String encodeHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            int length = bytes.length;
            StringBuilder builder = new StringBuilder(length * 2);

            for(int i = 0; i < length; ++i) {
                // The masks remove sign extension, so each nibble is 0 to 15; byte 0xAF gives 10
                // then 15, written as "af".
                builder.append("0123456789abcdef".charAt((bytes[i] & 240) >>> 4));
                builder.append("0123456789abcdef".charAt(bytes[i] & 15));
            }

            return builder.toString();
        }
    }

    public static String getExternalStoragePath() {
        if (!isValidExternalStorage()) {
            return null;
        } else {
            String storageDirectory = Env.getExternalStorageDirectoryx();
            return addSlash(storageDirectory);
        }
    }

    public static boolean isValidExternalStorage() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    protected static final String HEXES = "0123456789abcdef";
}
