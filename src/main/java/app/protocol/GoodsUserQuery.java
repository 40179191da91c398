package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Finance request. Element, namespace and action together identify it on the wire.
 */
public class GoodsUserQuery extends BaseProtocol {

    @ProtocolField(name = "goods_type")
    private String goodsType;

    /**
     * Starts empty rather than null, so a reply with no goods still yields a list.
     */
    @ProtocolField(name = "list")
    private List<GoodsUserData> goods = new ArrayList<GoodsUserData>();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_query_goods_user_protocol;
    }

    @Override
    public String getModule() {
        return "finance";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:finance";
    }

    @Override
    public String getAction() {
        return "simple:query:goods:user";
    }

    @Override
    public int getVersion() {
        return 0;
    }

}
