package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class TradeInfo extends AnnotatedData {
    @ProtocolField(key = "trade_no")
    private String tradeNo;

    @ProtocolField(key = "payment_type")
    private String paymentType;

    @ProtocolField(key = "description")
    private String description;

    @ProtocolField(key = "status")
    private String status;

    @ProtocolField(key = "goods_type")
    private String goodsType;

    @ProtocolField(key = "title")
    private String title;

    @ProtocolField(key = "message")
    private String message;

    /**
     * Price is kept as a string, not a number.
     */
    @ProtocolField(key = "price")
    private String price;

    @ProtocolField(key = "goods_id")
    private String goodsId;

    /**
     * Starts as an empty map, never null unless replaced.
     */
    @ProtocolField(key = "paramMap")
    private Map<String, String> paramMap = new HashMap<String, String>();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.trade_data;
    }
}
