/*
 * Finance buy-goods protocol: module "finance", namespace "jabber:iq:finance", action
 * "simple:buy:goods", version 0. It carries code, id, type, money and present_money fields.
 */
package app.protocol;

public class SimpleBuyGoodsProtocol extends BaseProtocol {

    @ProtocolField(name = "code")
    private ProtocolCode code;

    @ProtocolField(name = "id")
    private String id;

    @ProtocolField(name = "type")
    private String type;

    @ProtocolField(name = "money")
    private String money;

    /**
     * The Java name differs from the wire name "present_money".
     */
    @ProtocolField(name = "present_money")
    private String presentMoney;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_buy_goods_protocol;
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
        return "simple:buy:goods";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
