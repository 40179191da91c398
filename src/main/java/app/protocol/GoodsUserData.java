package app.protocol;

/**
 * Goods record for a user: id, type and time, all kept as strings.
 */
public class GoodsUserData extends AnnotatedData {
    @ProtocolField(name = "goods_id")
    private String goodsId;
    @ProtocolField(name = "goods_type")
    private String goodsType;
    @ProtocolField(name = "time")
    private String time;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.goods_user_data;
    }
}
