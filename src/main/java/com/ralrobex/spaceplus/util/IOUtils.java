package com.ralrobex.spaceplus.util;

import java.io.Closeable;

/**
 * Closes streams, files and cursors, ignoring null and any failure to close.
 */
public class IOUtils {

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing left to do with a stream that won't close
        }
    }

}
