package app.protocol;

/**
 * The UserAccountProtocol request as registered under ProtocolType.simple_user_account_protocol; its fields come with the answer.
 */
public class UserAccountProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_user_account_protocol;
	}
}
