package app.protocol;

/**
 * A server request: its method, namespace and sub domain, and the listener its response goes to.
 */
public interface ServerRequest {
    String getMethod();

    String getNamespace();

    String getSubDomain();

    ResponseListener getListener();
}
