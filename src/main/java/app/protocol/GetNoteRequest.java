package app.protocol;

/**
 * The GetNoteRequest request as registered under ProtocolType.simple_get_note_protocol; its fields come with the answer.
 */
public class GetNoteRequest extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_get_note_protocol;
	}
}
