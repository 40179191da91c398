/*
 * Holds the status string that marks a successful network response.
 */
package com.net.core.service.config;

public class NetworkConstant {
	public static final String SUCCESS_STATUS = "0";
}
