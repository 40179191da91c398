/*
 * Holds an error status as four strings, each starting as "unknown" until its setter runs; only
 * the code can be read back.
 */
package app.protocol;

public class ClientStatus implements ErrorStatus {
	private String key = "unknown";
	private String code = "unknown";
	private String message = "unknown";
	private String info = "unknown";

	@Override
	public void setKey(String o) {
		this.key = o;
	}

	@Override
	public void setCode(String o) {
		this.code = o;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCode() {
		return code;
	}
}
