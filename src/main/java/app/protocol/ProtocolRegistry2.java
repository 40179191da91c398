package app.protocol;

/**
 * Looks up a protocol's settings and builds request URLs from them.
 */
public interface ProtocolRegistry2 {
    public SettingsStore findProtocol(String protocol);

    public DataFormat getState();

    public String buildUrl(SettingsStore config);

    public String buildUrl(SettingsStore config, StringTransformer transformer);
}
