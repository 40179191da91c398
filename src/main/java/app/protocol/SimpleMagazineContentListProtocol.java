/*
 * Magazine protocol for "simple:magazine:content:list", version 0. It carries a content list, a
 * label id list and the server time.
 */
package app.protocol;

import java.util.List;

public class SimpleMagazineContentListProtocol extends BaseProtocol {

    @ProtocolField(name = "content_list")
    private List<MagazineContentData> contentList = null;

    /**
     * The wire name is spelled "lable_id_list" and must match exactly as written.
     */
    @ProtocolField(name = "lable_id_list")
    private List<String>              labelIdList = null;

    /**
     * Not annotated, so it is kept apart from the mapped fields.
     */
    private List<String>              cachedLabels = null;

    @ProtocolField(name = "server_time")
    private String                    serverTime;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_magazine_content_list_protocol;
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
        return "simple:magazine:content:list";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
