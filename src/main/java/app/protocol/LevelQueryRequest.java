/*
 * Declares the level query request for the statistic module; it carries a map of strings
 * serialized under "levelMap".
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class LevelQueryRequest extends BaseProtocol {

    @SerializedField(value = "levelMap")
    private Map<String, String> levelMap;

    /**
     * The map starts empty rather than null, so a request sent without entries still holds a map.
     */
    public LevelQueryRequest(){
        levelMap = new HashMap<String, String>();
    }

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_query_send_level_protocol;
    }

    @Override
    public String getModule() {
        return "statistic";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:statistic";
    }

    @Override
    public String getAction() {
        return "simple:query:send:level";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
