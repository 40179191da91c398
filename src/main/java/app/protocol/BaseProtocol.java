/*
 * Abstract base for protocol payloads. Each subclass supplies its module, namespace, action and
 * version, on top of the data mapping inherited from AnnotatedData.
 */
package app.protocol;

public abstract class BaseProtocol extends AnnotatedData {

    public enum ServerType {
        php_server,
        java_server
    }

    /**
     * Every subclass reports java_server unless it overrides this method.
     */
    public ServerType getServerType() {
        return ServerType.java_server;
    }

    public abstract String getModule();

    public abstract String getNamespace();

    public abstract String getAction();

    public abstract int getVersion();
}
