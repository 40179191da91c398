package app.protocol;

/**
 * The FollowProtocol request as registered under ProtocolType.simple_follow_protocol; its fields come with the answer.
 */
public class FollowProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_follow_protocol;
	}
}
