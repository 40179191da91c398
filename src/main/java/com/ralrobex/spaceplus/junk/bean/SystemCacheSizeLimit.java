/*
 * Byte thresholds for cache junk: 200 MiB medium, 400 MiB large.
 */
package com.ralrobex.spaceplus.junk.bean;

public class SystemCacheSizeLimit {

    public static final long JUNK_SIZE_MEDIUM = 200 * 1024 * 1024;

    public static final long JUNK_SIZE_LARGE = 400 * 1024 * 1024;


}
