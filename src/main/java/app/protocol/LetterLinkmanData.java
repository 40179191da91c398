package app.protocol;

/**
 * A LetterLinkmanData payload as registered under ProtocolType.letter_linkman.
 */
public class LetterLinkmanData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.letter_linkman;
	}
}
