package app.protocol;

/**
 * A stanza sent to the server: its element name, from/to addresses, id, and either a nested
 * fragment (setTransport) or text content (setContent). Subclasses write their own attributes and
 * children through getParams before the content.
 */
public abstract class MessageBase {
    private final PacketWriter params;
    private String from;
    private String to;
    private String contentId;
    private String content;
    private Transport transport;

    protected MessageBase(String elementName) {
        this.params = new PacketWriter(elementName);
    }

    protected PacketWriter getParams() {
        return params;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setContentId(String id) {
        this.contentId = id;
    }

    /** Text that XML cannot carry is refused here, before the stanza is built. */
    public void setContent(String content) throws ProtocolIOException {
        if (content != null) {
            PacketWriter.escape(content);
        }
        this.content = content;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    /** As a Transport: the payload becomes the text content. */
    public void send(String payload) throws ProtocolIOException {
        setContent(payload);
    }

    /** As a Transport: the given fragment is nested in this stanza. */
    public void setListener(Transport listener) {
        setTransport(listener);
    }

    /** The text content. */
    public String getTag() {
        return content;
    }

    protected boolean isFinished() {
        return params.isFinished();
    }

    /** Writes the id, to and from attributes that are set. */
    protected void addCommonParams() {
        try {
            if (contentId != null) {
                params.appendAttribute("id", contentId);
            }
            if (to != null) {
                params.appendAttribute("to", to);
            }
            if (from != null) {
                params.appendAttribute("from", from);
            }
        } catch (ProtocolIOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the nested fragment, if one is set, and tells whether it did. */
    protected boolean addHeader() {
        if (transport == null) {
            return false;
        }
        try {
            params.setListener(transport);
        } catch (ProtocolIOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
