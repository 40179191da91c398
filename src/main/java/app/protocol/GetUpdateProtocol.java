package app.protocol;

/**
 * The GetUpdateProtocol request as registered under ProtocolType.get_update; its fields come with the answer.
 */
public class GetUpdateProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.get_update;
	}
}
