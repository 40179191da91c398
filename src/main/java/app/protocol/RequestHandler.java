package app.protocol;

/**
 * Fetches and stores entries keyed by account, id and server type.
 */
public interface RequestHandler {
    Object fetch(ServerRequest account, long id, BaseProtocol.ServerType type);

    void clear();

    boolean store(ServerRequest account, long id, BaseProtocol.ServerType type);
}
