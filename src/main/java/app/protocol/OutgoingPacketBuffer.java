/*
 * Holds one send attempt: it collects ResponseReader objects in insertion order and records a
 * single SendStatus, which starts as IGNORE until a caller sets it.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class OutgoingPacketBuffer implements ConnectionHolder {
    private final List<ResponseReader> packets;

    private SendStatus status = SendStatus.IGNORE;

    public enum SendStatus {
        RESEND, OK, FATAL,
        // 需要重新登陆
        RELOGIN, IGNORE
    }

    public OutgoingPacketBuffer() {
        packets = new ArrayList<ResponseReader>();
    }

    @Override
    public SendStatus getState() {
        return status;
    }

    @Override
    public void setState(SendStatus status) {
        this.status = status;
    }

    @Override
    public void addConnection(ResponseReader reader) {
        packets.add(reader);
    }

    @Override
    public List<ResponseReader> getConnections() {
        // Returns the internal list itself, so changes made by the caller show up in this buffer.
        return packets;
    }
}
