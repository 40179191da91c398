package app.protocol;

/**
 * A MapBackedData payload as registered under ProtocolType.unknown.
 */
public class MapBackedData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.unknown;
	}
}
