package com.ralsadex.mie.launcher.lscreen.stub.utils;

import java.io.Closeable;

/**
 * Quiet closing.
 */
public class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
