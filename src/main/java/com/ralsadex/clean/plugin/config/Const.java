/*
 * Shared constants: preference key names for each feature's last-use time and enable flag, plus
 * minimum intervals in milliseconds.
 */
package com.ralsadex.clean.plugin.config;

public class Const {
    public final static String JUNK_LAST_USE = "junk_last_use";
    /**
     * 15 * 60 * 1000 = 900,000 ms, which is fifteen minutes.
     */
    public final static long JUNK_INTERVAL_TIME = 15 * 60 * 1000;

    public final static String BOOST_LAST_USE = "boost_last_use";
    /**
     * 80 * 1000 = 80,000 ms, which is eighty seconds.
     */
    public final static long BOOST_INTERVAL_TIME = 80 * 1000;

    public final static String COOL_LAST_USE = "cool_last_use";

    public final static String SAVER_LAST_USE = "saver_last_use";

    public final static String JUNK_ENABLE = "junk_enable";
    public final static String BOOST_ENABLE = "boost_enable";
    public final static String COOL_ENABLE = "cool_enable";
    public final static String SAVER_ENABLE = "saver_enable";
    public final static String SDK_INIT = "sdk_init";
}
