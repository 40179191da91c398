package app.protocol;

/**
 * Magazine label. enabled, sequence and default_subscribe are kept as strings as received.
 */
public class MagazineLabelData extends AnnotatedData {
	@ProtocolField(name = "id")
	private String id;
	@ProtocolField(name = "name")
	private String name;
	@ProtocolField(name = "enabled")
	private String enabled;
	@ProtocolField(name = "sequence")
	private String sequence;
	@ProtocolField(name = "default_subscribe")
	private String defaultSubscribe;

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.magazine_label_data;
	}
}
