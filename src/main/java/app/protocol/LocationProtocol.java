package app.protocol;

/**
 * The LocationProtocol request as registered under ProtocolType.simple_location_protocol; its fields come with the answer.
 */
public class LocationProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_location_protocol;
	}
}
