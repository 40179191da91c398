package app.protocol;

/**
 * The FollowListRequest request as registered under ProtocolType.simple_user_follow_protocol; its fields come with the answer.
 */
public class FollowListRequest extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_user_follow_protocol;
	}
}
