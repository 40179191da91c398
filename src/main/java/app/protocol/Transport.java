/*
 * Sends string payloads, takes a listener of its own type and reports a session id; send and
 * setListener may throw ProtocolIOException.
 */
package app.protocol;

public interface Transport {
    void setListener(Transport listener) throws ProtocolIOException;

    void send(String payload) throws ProtocolIOException;

    String getSessionId();
}
