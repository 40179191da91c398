package app.protocol;

/**
 * The CommentCommitProtocol request as registered under ProtocolType.simple_comment_commit_protocol; its fields come with the answer.
 */
public class CommentCommitProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_comment_commit_protocol;
	}
}
