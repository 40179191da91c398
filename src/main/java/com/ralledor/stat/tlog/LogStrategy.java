/*
 * Declares three log strategy constants, whose ordinals are 0, 1 and 2 in the order listed.
 */
package com.ralledor.stat.tlog;

public enum  LogStrategy {
	realtime,
	normal,
	offline

}
