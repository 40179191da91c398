package app.protocol;

/**
 * The LetterConversationsRequest request as registered under ProtocolType.simple_letter_conversations_protocol; its fields come with the answer.
 */
public class LetterConversationsRequest extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_letter_conversations_protocol;
	}
}
