package app.protocol;

/**
 * Fetches and stores entries keyed by account, id and server type.
 */
public interface RequestHandler {
    Object fetch(Account2 account, long id, BaseProtocol2.ServerType type);

    void clear();

    boolean store(Account2 account, long id, BaseProtocol2.ServerType type);
}
