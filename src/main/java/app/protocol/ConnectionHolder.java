package app.protocol;

import java.util.List;

import app.protocol.OutgoingPacketBuffer.SendStatus;

/**
 * The outcome of one send: its status and the response parsers it brought back.
 */
public interface ConnectionHolder {
    SendStatus getState();

    void setState(SendStatus status);

    void addConnection(ResponseReader reader);

    List<ResponseReader> getConnections();
}
