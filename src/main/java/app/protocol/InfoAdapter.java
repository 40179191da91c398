package app.protocol;

/**
 * Adapts a protocol bean to a server request: the bean's module is the sub domain, its namespace
 * the query namespace and its action the method; the listener set here gets the response.
 */
public class InfoAdapter implements ListenableRequest {
    private final BaseProtocol protocol;
    private ResponseListener listener;

    public InfoAdapter(BaseProtocol protocol) {
        this.protocol = protocol;
    }

    public BaseProtocol getProtocol() {
        return protocol;
    }

    @Override
    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public String getMethod() {
        return protocol.getAction();
    }

    @Override
    public String getNamespace() {
        return protocol.getNamespace();
    }

    @Override
    public String getSubDomain() {
        return protocol.getModule();
    }

    @Override
    public ResponseListener getListener() {
        return listener;
    }

    @Override
    public String toString() {
        return "InfoAdapter{" + protocol.getModule() + ":" + protocol.getNamespace() + ":" + protocol.getAction() + "}";
    }
}
