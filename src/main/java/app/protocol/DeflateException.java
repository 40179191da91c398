/*
 * Checked exception that StatisticsSender throws for unreadable bodies or signature failures, and
 * then treats as fatal.
 */
package app.protocol;

public class DeflateException extends Exception {

	private static final long serialVersionUID = -6532100652537105096L;
	
	public DeflateException() {
		super();
	}
	
	public DeflateException(String message, Throwable cause) {
		super(message,cause);
	}

}
