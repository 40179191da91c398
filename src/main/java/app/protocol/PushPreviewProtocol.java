package app.protocol;

public class PushPreviewProtocol extends BaseProtocol2 {
    @ProtocolField(key = "wallpaper_id")
    private String wallpaperId;

    @ProtocolField(key = "title")
    private String title;
    @ProtocolField(key = "description")
    private String description;
    @ProtocolField(key = "image")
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
        // Same module and namespace as PushMessageProtocol; only the action tells them apart.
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
