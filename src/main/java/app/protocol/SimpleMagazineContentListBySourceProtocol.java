/*
 * Magazine protocol for "simple:magazine:content:list:by:source", version 0. Its fields use short
 * wire names: cl for content, sl for labels, mn for module name, st for start time.
 */
package app.protocol;

import java.util.List;

public class SimpleMagazineContentListBySourceProtocol extends BaseProtocol {

    /**
     * Both lists start null, so they stay null unless incoming data fills them.
     */
    @ProtocolField(name = "cl")
    private List<MagazineContentData> contentList = null;

    @ProtocolField(name = "sl")
    private List<String>              labelList   = null;

    private List<String>              cachedList  = null;

    @ProtocolField(name = "mn")
    private String                    moduleName;

    @ProtocolField(name = "st")
    private String                    startTime;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_magazine_content_list_by_source_protocol;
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
        return "simple:magazine:content:list:by:source";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
