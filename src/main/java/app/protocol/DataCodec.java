package app.protocol;

public class DataCodec extends AbstractParser<SettingsStore> {
	@Override
	protected SettingsStore parse(byte[] data) {
		// Bytes are decoded as UTF-8 before the shared helper deserializes them.
		String text = ByteCodec.decodeUtf8(data);
		SettingsStore result = AppContext.getDocumentProvider().getDataHelper().deserialize(text);
		return result;
	}

	@Override
	protected String serialize(SettingsStore obj) {
		String v = AppContext.getDocumentProvider().getDataHelper().serialize(obj);
		return v;
	}
}
