package app.protocol;

/**
 * Builds a packet under the given action name.
 */
public class NamedPrefs extends XmlPacketBuilder {
    public NamedPrefs(final String actionName) {
        super(actionName);
    }
}
