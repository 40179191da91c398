package app.protocol;

/**
 * A MagazineSourceData2 payload as registered under ProtocolType.magazine_source_type_data.
 */
public class MagazineSourceData2 extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.magazine_source_type_data;
	}
}
