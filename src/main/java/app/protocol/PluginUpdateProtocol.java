/*
 * Plugin update message whose fields are bound to protocol field names. The getters return the
 * fixed module, namespace, action and version 0 that identify this exchange.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块升级的协议
 */
public class PluginUpdateProtocol extends BaseProtocol {
    /**
     * Serialized under the short name "a" rather than the Java field name.
     */
    @ProtocolField(name = "a")
    private String pluginName;
    /**
     * 模块版本
     */
    @ProtocolField(name = "api_verison")
    private String apiVersion;
    /**
     * 模块的数据
     */
    @ProtocolField(name = "pluginMap")
    private Map<String, PluginData> pluginMap = new HashMap<String, PluginData>();

    /**
     * Starts as null, unlike pluginMap, which starts as an empty map.
     */
    @ProtocolField(name = "modulePluginData")
    private PluginData modulePluginData = null;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_plugin_update_protocol;
    }

    @Override
    public String getModule() {
        return "interactive";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:interactive";
    }

    @Override
    public String getAction() {
        return "simple:plugin:update";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
