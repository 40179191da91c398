package app.protocol;

/**
 * The SimpleMagazineSourceTypeListProtocol request as registered under ProtocolType.simple_magazine_source_type_list_protocol; its fields come with the answer.
 */
public class SimpleMagazineSourceTypeListProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_magazine_source_type_list_protocol;
	}
}
