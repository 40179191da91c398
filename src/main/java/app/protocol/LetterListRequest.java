package app.protocol;

/**
 * The LetterListRequest request as registered under ProtocolType.simple_letter_list_protocol; its fields come with the answer.
 */
public class LetterListRequest extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_letter_list_protocol;
	}
}
