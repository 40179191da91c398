/*
 * SDK version strings, copied into log headers and the user agent.
 */
package com.ralledor.sdk;

/**
 * 版本信息类
 */
 
public final class Version {
	
	public static final String BUILD = "1.1.0";

	public static final String BUILD_CODE = "0010";
}
