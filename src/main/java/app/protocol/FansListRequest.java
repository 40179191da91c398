package app.protocol;

/**
 * The FansListRequest request as registered under ProtocolType.simple_user_fans_protocol; its fields come with the answer.
 */
public class FansListRequest extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_user_fans_protocol;
	}
}
