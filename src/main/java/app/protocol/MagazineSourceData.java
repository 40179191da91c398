package app.protocol;

/**
 * Magazine source. The single-letter wire names i, n, s, p and e map to the fuller field names.
 */
public class MagazineSourceData extends AnnotatedData {
	@ProtocolField(name = "i")
	private String id;
	@ProtocolField(name = "n")
	private String name;
	@ProtocolField(name = "s")
	private String summary;
	@ProtocolField(name = "p")
	private FileData picture;
	@ProtocolField(name = "e")
	private String extra;
	@ProtocolField(name = "ds")
	private String detailSource;
	@ProtocolField(name = "description")
	private String description;

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.magazine_source_data;
	}
}
