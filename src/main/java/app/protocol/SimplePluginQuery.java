/*
 * Defines the simple plugin query message: its overrides return a fixed type, module, namespace,
 * action and version 0, and its three annotated fields hold the API version, a value and a map of
 * plugin entries.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class SimplePluginQuery extends BaseProtocol {
    @ProtocolField(name = "api_verison")
    private String apiVersion;
    @ProtocolField(name = "a")
    private String queryValue;
    @ProtocolField(name = "pluginMap")
    private Map<String, PluginData> pluginMap = new HashMap<>();

    @Override // app.protocol.BaseProtocol
    public ProtocolType getDataType() {
        return ProtocolType.simple_plugin_query_protocol;
    }

    @Override // app.protocol.BaseProtocol
    public String getModule() {
        return "interactive";
    }

    @Override // app.protocol.BaseProtocol
    public String getNamespace() {
        return "jabber:iq:interactive";
    }

    @Override // app.protocol.BaseProtocol
    public String getAction() {
        return "simple:plugin:query";
    }

    @Override // app.protocol.BaseProtocol
    public int getVersion() {
        return 0;
    }
}
