package app.protocol;

/**
 * Each field is bound to the protocol key named in its annotation.
 */
public class UserConfigData extends AnnotatedData {
    @ProtocolField(name = "id")
    private String id;

    @ProtocolField(name = "app")
    private String app;

    @ProtocolField(name = "lockscreen")
    private String lockscreen;

    @ProtocolField(name = "desktop")
    private String desktop;

    @ProtocolField(name = "voice")
    private String voice;

    @ProtocolField(name = "show")
    private String show;

    /**
     * This tag selects how user config data is mapped.
     */
    @Override
    public ProtocolType getDataType() {
        return ProtocolType.user_config_data;
    }
}
