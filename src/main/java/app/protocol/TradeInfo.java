/*
 * Data holder for one trade: its number, payment type, description, status, goods type and id,
 * title, message, price and a map of extra string parameters. Each is bound to a protocol field
 * name and tagged as trade data.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class TradeInfo extends AnnotatedData {
    @ProtocolField(name = "trade_no")
    private String tradeNo;

    @ProtocolField(name = "payment_type")
    private String paymentType;

    @ProtocolField(name = "description")
    private String description;

    @ProtocolField(name = "status")
    private String status;

    @ProtocolField(name = "goods_type")
    private String goodsType;

    @ProtocolField(name = "title")
    private String title;

    @ProtocolField(name = "message")
    private String message;

    @ProtocolField(name = "price")
    private String price;

    @ProtocolField(name = "goods_id")
    private String goodsId;

    /**
     * Starts as an empty map.
     */
    @ProtocolField(name = "paramMap")
    private Map<String, String> paramMap = new HashMap<String, String>();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.trade_data;
    }
}
