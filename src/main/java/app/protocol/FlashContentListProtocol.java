package app.protocol;

/**
 * The FlashContentListProtocol request as registered under ProtocolType.simple_flash_content_list; its fields come with the answer.
 */
public class FlashContentListProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_flash_content_list;
	}
}
