/*
 * Unchecked exception whose getMessage returns the detail text, String.valueOf(obj), rather than
 * the message passed to super; that detail is null whenever obj is null, including with the
 * one-argument constructor.
 */
package app.protocol;

public class ApiException extends RuntimeException {

	private static final long serialVersionUID = 1779571984263011274L;
	private final String message;
	private final String detail;

	public ApiException(String message) {
		this(message, null);
	}

	@Override
	public String getMessage() {
		return detail;
	}

	public ApiException(String message, Object obj) {
		super(message);
		this.message = message;
		if (obj != null) {
			detail = String.valueOf(obj);
		} else {
			detail = null;
		}
	}

}
