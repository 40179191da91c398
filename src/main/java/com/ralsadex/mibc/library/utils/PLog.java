/*
 * Routes SDK debug logging through a replaceable Logger, so the host app can supply its own switch
 * and output. The static methods forward to the current logger; the built-in one writes to
 * android.util.Log only while TclPusher.DEBUG is true, and formats messages only then. The If
 * variants add a caller condition on top. The Throwable helpers check isDebug before building a
 * stack trace string.
 */
package com.ralsadex.mibc.library.utils;

import android.util.Log;

import com.ralsadex.mibc.library.TclPusher;

//调试日志类，用于sdk侧调试开关，
// 在某些场景下需要由宿主应用注册后实现日志开关，类似与log4j2和slf4j关系
public final class PLog {

  /**
   * A custom Logger receives the raw message and args and decides for itself whether and how to
   * format them.
   */
  public interface Logger {
    boolean isDebug();

    void v(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void d(String tag, String msg, Object... args);

    void w(String tag, String msg, Object... args);

    void e(String tag, String msg, Object... args);
  }

  private static final Logger DEFAULT = new Logger() {

    @Override public boolean isDebug() {
      return TclPusher.DEBUG;
    }

    @Override public void v(String tag, String msg, Object... args) {
      if (isDebug()) {
        Log.v(tag, buildWholeMessage(msg, args));
      }
    }

    @Override public void i(String tag, String msg, Object... args) {
      if (isDebug()) {
        Log.i(tag, buildWholeMessage(msg, args));
      }
    }

    @Override public void d(String tag, String msg, Object... args) {
      if (isDebug()) {
        Log.d(tag, buildWholeMessage(msg, args));
      }
    }

    @Override public void w(String tag, String msg, Object... args) {
      if (isDebug()) {
        Log.w(tag, buildWholeMessage(msg, args));
      }
    }

    @Override public void e(String tag, String msg, Object... args) {
      if (isDebug()) {
        Log.e(tag, buildWholeMessage(msg, args));
      }
    }
  };

  /**
   * With no args the message is returned verbatim, so a percent sign in it is not read as a format
   * specifier; with args it goes through String.format, e.g. ("count %d", 3) gives "count 3".
   */
  private static String buildWholeMessage(String msg, Object[] args) {
    if (args == null || args.length == 0) {
      return msg;
    } else {
      return String.format(msg, args);
    }
  }

  static Logger logger = DEFAULT;

  /**
   * Passing null restores the default logger instead of leaving logger null, which would make
   * every logging call fail.
   */
  public static void setLogger(Logger log) {
    if (log == null) {
      logger = DEFAULT;
    } else {
      logger = log;
    }
  }

  public static boolean isDebug() {
    return logger.isDebug();
  }
  public static void v(String tag, String msg, Object... args) {
    logger.v(tag, msg, args);
  }

  public static void vIf(boolean condition, String tag, String msg, Object... args) {
    if (condition) {
      v(tag, msg, args);
    }
  }

  public static void i(String tag, String msg, Object... args) {
    logger.i(tag, msg, args);
  }

  public static void iIf(boolean condition, String tag, String msg, Object... args) {
    if (condition) {
      i(tag, msg, args);
    }
  }

  public static void d(String tag, String msg, Object... args) {
    logger.d(tag, msg, args);
  }

  public static void dIf(boolean condition, String tag, String msg, Object... args) {
    if (condition) {
      d(tag, msg, args);
    }
  }

  public static void w(String tag, String msg, Object... args) {
    logger.w(tag, msg, args);
  }

  public static void wIf(boolean condition, String tag, String msg, Object... args) {
    if (condition) {
      w(tag, msg, args);
    }
  }

  public static void e(String tag, String msg, Object... args) {
    logger.e(tag, msg, args);
  }
  public static void e(String tag, Throwable throwable) {
    if (logger.isDebug()) {
      String throwableString = Log.getStackTraceString(throwable);
      e(tag, throwableString);
    }
  }
  public static void eIf(boolean condition, String tag, String msg, Object... args) {
    if (condition) {
      e(tag, msg, args);
    }
  }

  /**
   * Logged under the fixed tag PushException; the stack trace is passed with no args, so it
   * reaches the logger unformatted.
   */
  public static void printStackTrace(Throwable throwable) {
    if (logger.isDebug()) {
      String throwableString = Log.getStackTraceString(throwable);
      e("PushException", throwableString);
    }
  }
}
