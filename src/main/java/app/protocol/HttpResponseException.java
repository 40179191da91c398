/*
 * Checked exception that StatisticsSender uses to mark a failed HTTP call, which it treats as
 * worth resending.
 */
package app.protocol;

public class HttpResponseException extends Exception {

	private static final long serialVersionUID = -6096412961747027704L;

	public HttpResponseException() {
		super();
	}

	public HttpResponseException(String message, Throwable cause) {
		super(message, cause);
	}

}
