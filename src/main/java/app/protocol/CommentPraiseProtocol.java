package app.protocol;

/**
 * The CommentPraiseProtocol request as registered under ProtocolType.simple_comment_praise_protocol; its fields come with the answer.
 */
public class CommentPraiseProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_comment_praise_protocol;
	}
}
