/*
 * User-module protocol for the "simple:find:designer" action, version 0. It carries a list of
 * UserAccountData under the wire name "list".
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class SimpleFindDesignerProtocol extends BaseProtocol {

    /**
     * Starts as an empty list rather than null.
     */
    @ProtocolField(name = "list")
    private List<UserAccountData> designerList = new ArrayList<UserAccountData>();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_find_designer_protocol;
    }

    @Override
    public String getModule() {
        return "user";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:user";
    }

    @Override
    public String getAction() {
        return "simple:find:designer";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
