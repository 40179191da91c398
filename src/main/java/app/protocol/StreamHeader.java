package app.protocol;

/**
 * The stream opening a session asks the front server for: its answer carries the session id,
 * the domain and the namespaces of auth, register, session, bind and protocol.
 */
public class StreamHeader extends MessageBase {
    public StreamHeader() {
        super("stream:stream");
    }

    @Override
    public String toString() {
        if (!isFinished()) {
            try {
                getParams().appendAttribute("version", "1.0");
                getParams().appendAttribute("xmlns:stream", "http://etherx.jabber.org/streams");
            } catch (ProtocolIOException e) {
                throw new IllegalStateException(e);
            }
        }
        return getParams().getSessionId();
    }
}
