package app.protocol;

import java.util.List;

/**
 * Sends messages to the server in one envelope and reports the outcome; getRidSource gives the
 * request id source of the session.
 */
public interface PacketSender {
    ConnectionHolder requestBatch(List<? extends TypeResolver> messages);

    ConnectionHolder request(TypeResolver message);

    RidSource getRidSource();
}
