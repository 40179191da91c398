package app.protocol;

/**
 * A MagazineSourceTypeData payload as registered under ProtocolType.magazine_source_type_data.
 */
public class MagazineSourceTypeData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.magazine_source_type_data;
	}
}
