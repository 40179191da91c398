/*
 * Checked I/O exception carrying a numeric code and an error text; its message reads like
 * "code:404 error:not found".
 */
package app.protocol;

import java.io.IOException;

public class ApiException2 extends IOException {

	private static final long serialVersionUID = 6960690717950970376L;
	private final int code;
	private final String error;

	public ApiException2(int code, String error) {
		this.code = code;
		this.error = error;
	}

	@Override
	public String getMessage() {
		return "code:" + code + " error:" + error;
	}
}
