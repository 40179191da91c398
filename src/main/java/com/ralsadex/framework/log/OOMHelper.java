package com.ralsadex.framework.log;

/**
 * Holds the switch for dumping the heap on OutOfMemoryError; TUncaughtExceptionHandler reads it.
 */
public class OOMHelper {

    public static boolean enable = false;

    private OOMHelper() {
    }
}
