/*
 * Push preview message holding a wallpaper id, title, description and image, bound to protocol
 * field names. It uses the push module and namespace with action "simple:preview" and version 0.
 */
package app.protocol;

public class PushPreviewProtocol extends BaseProtocol {
    @ProtocolField(name = "wallpaper_id")
    private String wallpaperId;

    @ProtocolField(name = "title")
    private String title;
    @ProtocolField(name = "description")
    private String description;
    /**
     * Starts as an empty FileData rather than null.
     */
    @ProtocolField(name = "image")
    private FileData image = new FileData();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_preview_protocol;
    }

    @Override
    public String getModule() {
        return "push";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:push";
    }

    @Override
    public String getAction() {
        return "simple:preview";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
