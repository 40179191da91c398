package app.protocol;

/**
 * Source of the request id (rid) that numbers the packets of a session.
 */
public interface TimestampHolder {
    /** The current rid. */
    long getTimestamp();

    /** The current rid, then advances it by one. */
    long getDuration();

    /** Back to the first rid. */
    void reset();

    /** Moves the rid back by the given amount. */
    void setTimestamp(long amount);
}
