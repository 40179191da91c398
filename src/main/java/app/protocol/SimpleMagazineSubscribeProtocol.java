package app.protocol;

/**
 * The SimpleMagazineSubscribeProtocol request as registered under ProtocolType.simple_magazine_subscribe_protocol; its fields come with the answer.
 */
public class SimpleMagazineSubscribeProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_magazine_subscribe_protocol;
	}
}
