package app.protocol;

/**
 * The CommentInfoProtocol request as registered under ProtocolType.simple_comment_info_protocol; its fields come with the answer.
 */
public class CommentInfoProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_comment_info_protocol;
	}
}
