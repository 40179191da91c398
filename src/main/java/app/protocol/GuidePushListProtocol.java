package app.protocol;

/**
 * The GuidePushListProtocol request as registered under ProtocolType.simple_guide_push_list_protocol; its fields come with the answer.
 */
public class GuidePushListProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_guide_push_list_protocol;
	}
}
