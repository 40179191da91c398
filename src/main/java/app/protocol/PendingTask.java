package app.protocol;

/**
 * One queued request: it is matched to its response by tag,
 * parses that response and hands the result to its callback. delay is the time it has left;
 * run is its timeout path, called when no response came. As a TypeResolver it builds its own
 * request packet.
 */
public interface PendingTask extends Runnable, TypeResolver {
    String getTag();

    void setDelay(long delay);

    long getDelay();

    Object parse(ResponseReader reader);

    ResponseListener getCallback();
}
