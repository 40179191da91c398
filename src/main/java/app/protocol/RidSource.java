package app.protocol;

/**
 * Source of the request id (rid) that numbers the packets of a session.
 */
public interface RidSource {
    /** The current rid. */
    long getRid();

    /** The current rid, then advances it by one. */
    long getRidAndIncrement();

    /** Back to the first rid. */
    void reset();

    /** Moves the rid back by the given amount. */
    void decrement(long amount);
}
