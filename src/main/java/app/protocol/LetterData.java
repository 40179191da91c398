package app.protocol;

/**
 * A LetterData payload as registered under ProtocolType.letter_data.
 */
public class LetterData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.letter_data;
	}
}
