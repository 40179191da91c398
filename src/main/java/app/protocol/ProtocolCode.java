package app.protocol;

/**
 * The result code a server answer carries: 0 for success, otherwise an error code with its
 * message.
 */
public class ProtocolCode extends AnnotatedData {
	@ProtocolField(name = "code")
	private int code;

	@ProtocolField(name = "msg")
	private String msg;

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.unknown;
	}
}
