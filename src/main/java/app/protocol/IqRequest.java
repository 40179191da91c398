/*
 * Base for outgoing IQ "get" requests. Each instance draws one content id at construction and
 * reuses it for every packet it builds and as its tag. lookup addresses the packet, optionally
 * swaps the host prefix, and adds namespace, method and version. It then attaches the subclass's
 * transport body. parseResponse turns an error reply into a ClientStatus.
 */
package app.protocol;

public abstract class IqRequest implements TypeResolver {

    private final Logger logger = LoggerFactory.getLogger(IqRequest.class);

    /**
     * Fixed for the life of the instance, so repeated lookups share one id.
     */
    private String        contentId;

    public IqRequest() {
        contentId = UniqueIdGenerator.getInstance().nextId();
    }

    @Override
    public MessageBase lookup(String to) {
        String prefix = getHostPrefix();
        if (prefix != null) {
            // Everything before the first dot is replaced: prefix "p" with to "old.host" gives
            // "p.host". If to has no dot, substring(-1) throws, and this happens outside the try
            // block.
            to = prefix + to.substring(to.indexOf('.'));
        }

        try {
            IqPacket protocol = new IqPacket(null, to, IqPacket.IqType.get);
            protocol.setTo(to);
            protocol.setContentId(contentId);
            protocol.setNamespace(getNamespace());
            // Version is sent only together with a method; with no method, getVersion is never
            // read.
            if (getMethod() != null) {
                protocol.setMethod(getMethod(), getVersion());
            }
            // Time spent building the segment is logged in microseconds.
            long time = System.nanoTime();
            Transport segment = getSegmentData();
            logger.debug("create segment {} use time:{}us", this.getClass(), (System.nanoTime() - time) / 1000);
            protocol.setTransport(segment);
            return protocol;
        } catch (Exception e) {
            logger.error(LogTag.nibaogang, "", e);
        }
        return null;
    }

    /**
     * Subclasses build the request body here; it is called once per lookup.
     */
    protected abstract Transport getSegmentData() throws ProtocolIOException;

    /**
     * A null prefix, the default, leaves the address unchanged.
     */
    protected String getHostPrefix() {
        return null;
    }

    /**
     * The default null method skips setMethod entirely.
     */
    protected String getMethod() {
        return null;
    }

    protected int getVersion() {
        return 0;
    }

    protected abstract String getNamespace();

    /**
     * Without an error field, key, info and message are all set to "unknown".
     * With one, the values come from the code, key, info and massage fields.
     */
    protected ClientStatus parseResponse(ResponseReader reader) throws WrappedException {

        // Starts empty. With an error field but neither info nor massage present, the status is
        // returned without any values set.
        ClientStatus status = new ClientStatus();
        if (reader.hasField("error")) {
            if (reader.hasField("info")) {
                status.setCode(reader.getField("code"));
                status.setKey(reader.getField("key"));
                status.setInfo(reader.getText());
                reader.isEmpty();
            }
            // The message is read from the reader's text, just like info, so both depend on the
            // reader's position at each call.
            if (reader.hasField("massage")) {
                status.setMessage(reader.getText());
            }
        } else {
            status.setKey("unknown");
            status.setInfo("unknown");
            status.setMessage("unknown");
        }
        return status;
    }

    /**
     * Equals the content id placed in every packet this instance built.
     */
    public String getTag() {
        return contentId;
    }

}
