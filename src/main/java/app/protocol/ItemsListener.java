package app.protocol;

import java.util.List;

/**
 * Receives the responses of one sent batch, with the batch's send status.
 */
public interface ItemsListener {
    void onItems(OutgoingPacketBuffer.SendStatus status, List<ResponseReader> items);
}
