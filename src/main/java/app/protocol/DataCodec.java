/*
 * Converts a SettingsStore to and from bytes: parse decodes UTF-8 text, and both directions go
 * through the document provider's data helper.
 */
package app.protocol;

public class DataCodec extends AbstractParser<SettingsStore> {
	@Override
	protected SettingsStore parse(byte[] data) {
		String text = ByteCodec.decodeUtf8(data);
		return AppContext.getDocumentProvider().getDataHelper().deserialize(text);
	}

	@Override
	protected String serialize(SettingsStore obj) {
		return AppContext.getDocumentProvider().getDataHelper().serialize(obj);
	}
}
