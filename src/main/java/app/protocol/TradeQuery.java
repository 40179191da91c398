package app.protocol;

/**
 * Finance trade request. It carries a result code and one trade record.
 */
public class TradeQuery extends BaseProtocol {

    @ProtocolField(name = "code")
    private ProtocolCode tradeCode;

    /**
     * Starts as an empty TradeInfo, so reply fields fill an existing object.
     */
    @ProtocolField(name = "tradeData")
    private TradeInfo tradeData = new TradeInfo();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_query_trade_protocol;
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
        // Action string that routes this request. It must match the peer's action exactly.
        return "simple:query:trade";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
