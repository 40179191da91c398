package com.ralsadex.clean.plugin.junk.bean;

/**
 * Used to avoid to show too large or too small size.So used this bean class for
 * setting the limit.
 */
public class SystemCacheSizeLimit {

	// 400MB 超出设定值
	public static final long JUNK_SIZE_LARGE = 400 * 1024 * 1024L;
	// 200M B low end set this value
	public static final long JUNK_SIZE_MEDIUM = 200 * 1024 * 1024L;
}
