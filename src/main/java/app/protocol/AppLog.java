/*
 * Gates Android logging behind a static switch: each log method forwards to android.util.Log only
 * after enableLogging has been called, and drops the message otherwise.
 */
package app.protocol;

import android.util.Log;

public class AppLog {

	/**
	 * Starts false, and nothing here ever resets it, so once enabled, logging stays on for the
	 * rest of the process.
	 */
	private static boolean logEnabled;

	public static void enableLogging() {
		logEnabled = true;
	}

	private static boolean traceEnabled;

	public static void enableTrace() {
		traceEnabled = true;
	}

	public static boolean isTraceEnabled() {
		return traceEnabled;
	}

	public static void logError(String tag, String message) {
		if (logEnabled) {
			Log.e(tag, message);
		}
	}

	public static void logVerbose(String tag, String msg) {
		if (logEnabled) {
			Log.v(tag, msg);
		}
	}

	public static void logInfo(String tag, String msg) {
		if (logEnabled) {
			Log.i(tag, msg);
		}
	}

	public static void logWarning(String tag, String msg) {
		if (logEnabled) {
			Log.w(tag, msg);
		}
	}

	public static void logVerbose(String tag, String msg, Throwable e) {
		if (logEnabled) {
			Log.v(tag, msg, e);
		}
	}

	public static void logError(String tag, String msg, Throwable wrapper) {
		if (logEnabled) {
			Log.e(tag, msg, wrapper);
		}
	}
}
