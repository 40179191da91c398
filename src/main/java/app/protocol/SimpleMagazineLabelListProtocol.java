/*
 * Magazine protocol for "simple:magazine:label:list", version 0. It carries a list of
 * MagazineLabelData under "list" and the server time.
 */
package app.protocol;

import java.util.List;

public class SimpleMagazineLabelListProtocol extends BaseProtocol {

    @ProtocolField(name = "list")
    private List<MagazineLabelData> labelList = null;

    @ProtocolField(name = "server_time")
    private String                  serverTime;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_magazine_label_list_protocol;
    }

    @Override
    public String getModule() {
        return "magazine";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:magazine";
    }

    @Override
    public String getAction() {
        return "simple:magazine:label:list";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
