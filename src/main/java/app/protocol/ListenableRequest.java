package app.protocol;

/**
 * A request that carries the listener its response goes to.
 */
public interface ListenableRequest extends ServerRequest {
    void setListener(ResponseListener listener);
}
