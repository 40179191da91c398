package app.protocol;

/**
 * A LetterConversationData payload as registered under ProtocolType.letter_conversation.
 */
public class LetterConversationData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.letter_conversation;
	}
}
