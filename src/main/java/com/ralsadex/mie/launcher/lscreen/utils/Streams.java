package com.ralsadex.mie.launcher.lscreen.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class Streams {

    private Streams() {
    }

    /** Closes the stream, ignoring null and errors. */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
