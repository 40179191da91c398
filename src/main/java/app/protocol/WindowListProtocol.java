package app.protocol;

/**
 * The WindowListProtocol request as registered under ProtocolType.simple_window_list_protocol; its fields come with the answer.
 */
public class WindowListProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_window_list_protocol;
	}
}
