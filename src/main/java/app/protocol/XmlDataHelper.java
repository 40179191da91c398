package app.protocol;

import java.util.Iterator;

import com.selrorix.common.lib.intf.provider.IDocumentProvider;

/**
 * The XML data helper of the document module: settings are written as one element named after
 * the data (or "data"), with a text child per key, and read back the same way; protocols are
 * looked up as stored documents; a URL is the "url" value with the other values as its query.
 */
public class XmlDataHelper implements DataHelper {
    @Override
    public SettingsStore findProtocol(String protocol) {
        IDocumentProvider documents = AppContext.getDocumentProvider();
        return documents.getDocumentData(protocol);
    }

    @Override
    public DataFormat getFormat() {
        return DataFormat.xml;
    }

    @Override
    public String buildUrl(SettingsStore config) {
        return buildUrl(config, null);
    }

    @Override
    public String buildUrl(SettingsStore config, StringTransformer transformer) {
        Object base = config.getValue("url");
        if (base == null) {
            return null;
        }
        StringBuilder url = new StringBuilder(base.toString());
        char separator = url.indexOf("?") < 0 ? '?' : '&';
        for (String key : config.keys()) {
            Object value = config.getValue(key);
            if ("url".equals(key) || value == null) {
                continue;
            }
            String text = transformer == null ? value.toString() : transformer.transform(value.toString());
            url.append(separator).append(key).append('=').append(android.net.Uri.encode(text));
            separator = '&';
        }
        return url.toString();
    }

    @Override
    public String serialize(SettingsStore data) {
        NamedPrefs xml = new NamedPrefs(data.getName() == null ? "data" : data.getName());
        try {
            for (Iterator<String> it = data.keys().iterator(); it.hasNext(); ) {
                String key = it.next();
                Object value = data.getValue(key);
                if (value != null) {
                    xml.appendTextElement(key, value.toString());
                }
            }
        } catch (ProtocolIOException e) {
            throw new IllegalArgumentException(e);
        }
        return xml.toString();
    }

    @Override
    public SettingsStore deserialize(String text) {
        try {
            XmlDocument reader = new XmlDocument(text);
            ResponseData data = new ResponseData();
            data.setName(reader.getName());
            if (reader.isSuccess()) {
                do {
                    data.putValue(reader.getName(), reader.getText() == null ? "" : reader.getText());
                } while (reader.isNull());
            }
            return data;
        } catch (WrappedException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
