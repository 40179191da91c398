package app.protocol;

/**
 * A GuidePushData payload as registered under ProtocolType.guide_push_data.
 */
public class GuidePushData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.guide_push_data;
	}
}
