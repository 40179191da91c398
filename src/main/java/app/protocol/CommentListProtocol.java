package app.protocol;

/**
 * The CommentListProtocol request as registered under ProtocolType.simple_comment_list_protocol; its fields come with the answer.
 */
public class CommentListProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_comment_list_protocol;
	}
}
