package app.protocol;

/**
 * The SimpleQueryMagazineContentListBySourceProtocol request as registered under ProtocolType.simple_query_magazine_content_list_by_source_protocol; its fields come with the answer.
 */
public class SimpleQueryMagazineContentListBySourceProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_query_magazine_content_list_by_source_protocol;
	}
}
