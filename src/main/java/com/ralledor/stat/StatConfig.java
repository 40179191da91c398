package com.ralledor.stat;

/**
 * Where statistics logs go; NovaAPI.init sets these from NovaConfig.statStrategy.
 */
public class StatConfig {
    /** Print each log's JSON before sending. */
    public static boolean ENABLE_STAT_LOG = false;
    /** Send logs to the test (form) endpoint. */
    public static boolean ENABLE_STAT_TEST = false;
    /** Send logs to the online endpoint. */
    public static boolean ENABLE_STAT_ONLINE = true;
}
