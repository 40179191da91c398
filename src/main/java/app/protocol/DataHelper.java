package app.protocol;

/**
 * Looks up a protocol's settings and builds request URLs from them; reads and writes settings as
 * text in one data format.
 */
public interface DataHelper {
    public SettingsStore findProtocol(String protocol);

    public DataFormat getFormat();

    public String buildUrl(SettingsStore config);

    public String buildUrl(SettingsStore config, StringTransformer transformer);

    /** The data as text in this helper's format, and back. */
    public String serialize(SettingsStore data);

    public SettingsStore deserialize(String text);
}
