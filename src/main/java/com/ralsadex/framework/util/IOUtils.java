package com.ralsadex.framework.util;

import java.io.Closeable;

/**
 * Quiet closing of streams, readers and cursors (a Cursor is Closeable); null is allowed and errors are dropped.
 */
public class IOUtils {

    private IOUtils() {
    }

    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignore) {
            }
        }
    }
}
