package app.protocol;

/**
 * The CommentHistoryProtocol request as registered under ProtocolType.simple_comment_history_protocol; its fields come with the answer.
 */
public class CommentHistoryProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_comment_history_protocol;
	}
}
