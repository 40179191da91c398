/*
 * Declares the statistic list query request, which serializes a result code under "code" and a
 * list of event strings under "eventList".
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class ResultListQueryRequest extends BaseProtocol {

    @SerializedField(value = "code")
    private ProtocolCode resultCode;
    @SerializedField(value = "eventList")
    private List<String> eventList;

    /**
     * Only the event list is created here; the code field stays null unless it is assigned.
     */
    public ResultListQueryRequest() {
        eventList = new ArrayList<String>();
    }

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_query_statistic_list_protocol;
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
        return "simple:query:statistic:list";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
