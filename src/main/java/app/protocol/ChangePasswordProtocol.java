package app.protocol;

/**
 * The ChangePasswordProtocol request as registered under ProtocolType.simple_change_password_protocol; its fields come with the answer.
 */
public class ChangePasswordProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_change_password_protocol;
	}
}
