/*
 * Logger backed by the Android Log class. Debug, info and warn output is written only while
 * LoggerFactory reports logging enabled. Errors are also reported to the factory's LogListener, if
 * one is set, whether logging is enabled or not. Each message is prefixed with the tag, the
 * milliseconds since class load, the thread id and the caller's line number, which is found by
 * walking the current stack past AbstractLogger's frames.
 */
package app.protocol;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

class AndroidLogger extends AbstractLogger {

	/**
	 * This is static and shared by all instances, so the uptime in the prefix counts from when
	 * this class was first loaded.
	 */
	private static final long startNanos = System.nanoTime();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Per-instance count of errors sent to the listener; reporting stops once it reaches 500.
	 */
	private int errorCount;

	public AndroidLogger(String tag) {
		super(tag);
	}

	@Override
	protected void emitDebug(String tag, String message, Object[] args, Throwable th) {
		if (LoggerFactory.isEnabled()) {
			try {
				message = formatMessage(tag, message, args);
				if (th != null) {
					Log.d(tag, message, th);
				} else {
					Log.d(tag, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void emitInfo(String tag, String message, Object[] args, Throwable th) {
		if (LoggerFactory.isEnabled()) {
			try {
				message = formatMessage(tag, message, args);
				if (th != null) {
					Log.i(tag, message, th);
				} else {
					Log.i(tag, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void emitWarn(String tag, String message, Object[] args, Throwable th) {
		if (LoggerFactory.isEnabled()) {
			try {
				message = formatMessage(tag, message, args);
				if (th != null) {
					Log.w(tag, message, th);
				} else {
					Log.w(tag, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void emitError(LogTag userTag, String tag, String message, Object[] args, final Throwable th) {
		try {
			// The message is formatted before the enabled check because the listener report below
			// uses it even when log output is off.
			message = formatMessage(tag, message, args);
			if (LoggerFactory.isEnabled()) {
				if (userTag != LogTag.songwenjun) {
					message = "[" + userTag + "]" + message;
				}
				if (th != null) {
					Log.e(tag, message, th);
				} else {
					Log.e(tag, message);
				}
			}

			LoggerFactory.LogListener listener = LoggerFactory.getListener();
			// The 500 cap applies to each logger instance. The counter is bumped before the report
			// is built, so the first report carries count 1.
			if (listener != null && errorCount < 500) {
				errorCount++;
				String[][] extra = null;
				StringWriter error = new StringWriter();
				String name = "unknown";
				// With a throwable, its full stack trace becomes the error text and name becomes
				// its class name. Otherwise the formatted message is used and name stays
				// "unknown".
				if (th != null) {
					th.printStackTrace(new PrintWriter(error));
					name = th.getClass().getName();
				} else {
					error.write(message);
				}
				// A null user tag falls back to a fixed default author.
				LogTag author = userTag == null ? LogTag.songwenjun : userTag;
				extra = new String[][] {
						{ "tag", tag },
						{ "message", message },
						{ "name", name },
						{ "count", errorCount + "" },
						{ "error", error.toString() },
						{ "author", author.toString() } };

				listener.onLog("dev_thread_throwable", extra);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String formatMessage(String tag, String message, Object[] args) {
		// Converts nanoseconds to milliseconds: 2,500,000,000 ns since load gives an uptime of
		// 2500.
		long uptime = (System.nanoTime() - startNanos) / 1000000;

		message = formatMessage(message, args);

		StackTraceElement ste = callerStackTrace();
		int line = -1;
		if (null != ste) {
			line = ste.getLineNumber();
		}

		long tid = Thread.currentThread().getId();
		return "[" + tag + "][" + uptime + "][" + "tid_" + tid + "](" + line + ")" + message;
	}

	@Override
	protected StackTraceElement callerStackTrace() {

		try {
			StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
			StackTraceElement ste;
			boolean startCallerClass = false;

			// The stack runs from innermost outward. Frames are skipped until the first
			// AbstractLogger frame, and then the first frame of any other class is returned, which
			// is the code that called the public logging method.
			for (int i = 0, j = steArray.length; i < j; i++) {
				ste = steArray[i];
				if (ste.getClassName().equals(AbstractLogger.class.getName())) {
					startCallerClass = true;
					continue;
				}
				if (!startCallerClass)
					continue;
				if (ste.getClassName().equals(AbstractLogger.class.getName()))
					continue;
				return ste;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when AbstractLogger never appears in the stack.
		return null;
	}
}
