/*
 * Checked wrapper whose message is the cause's toString(), or null for a null cause.
 */
package app.protocol;

/**
 * 封装其他异常
 */
public class WrappedException extends Exception {
	private static final long serialVersionUID = -4207729638679652140L;

  public WrappedException(Throwable th) {
    super(th);
  }
}
