/*
 * Protocol whose module, namespace, action and version are passed in at construction rather than
 * fixed by a subclass. Only the data store is exposed as a protocol field.
 */
package app.protocol;

public class DdActionProtocol extends BaseProtocol {

    private final String namespace;

    private final String xmlns;

    private final String operation;

    private final int version;

    /**
     * The only annotated field; the four routing values are plain finals and are not mapped.
     */
    @ProtocolField(name = "data")
    private final SettingsStore data;

    /**
     * The no-argument form leaves every field null and sets the version to 0.
     */
    public DdActionProtocol() {
        this(null, null, null, 0, null);
    }

    /**
     * getModule returns the field named namespace, and getNamespace returns xmlns, in the same
     * order the constructor assigns them.
     */
    @Override
    public String getModule() {
        return namespace;
    }

    @Override
    public String getNamespace() {
        return xmlns;
    }

    @Override
    public String getAction() {
        return operation;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.dd_action_protocol;
    }

    public DdActionProtocol(String namespace, String xmlns, String operation, int version, SettingsStore data) {
        this.namespace = namespace;
        this.xmlns = xmlns;
        this.operation = operation;
        this.version = version;
        this.data = data;
    }
}
