/*
 * Describes the panel operate request in the application module. Its three string fields are sent
 * under the names id, operate and name, and the overrides fix the namespace, action and version.
 */
package app.protocol;

public class PanelOperateProtocol extends BaseProtocol {

    @DataField(name = "id")
    private String panelId;
    @DataField(name = "operate")
    private String operate;

    @DataField(name = "name")
    private String panelName;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_panel_operate_protocol;
    }
    @Override
    public String getModule() {
        return "application";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:application";
    }

    @Override
    public String getAction() {
        return "simple:panel:operate";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
