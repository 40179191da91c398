package app.protocol;

/**
 * A Note payload as registered under ProtocolType.note_data.
 */
public class Note extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.note_data;
	}
}
