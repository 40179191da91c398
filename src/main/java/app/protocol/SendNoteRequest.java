package app.protocol;

/**
 * The SendNoteRequest request as registered under ProtocolType.simple_send_note_protocol; its fields come with the answer.
 */
public class SendNoteRequest extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_send_note_protocol;
	}
}
