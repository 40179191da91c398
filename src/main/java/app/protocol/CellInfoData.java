package app.protocol;

/**
 * Cell tower fields, all kept as strings as received.
 */
public class CellInfoData extends AnnotatedData {
    @ProtocolField(name = "mcc")
    private String mcc;

    @ProtocolField(name = "mnc")
    private String mnc;

    @ProtocolField(name = "lac")
    private String lac;

    @ProtocolField(name = "cid")
    private String cid;

    @ProtocolField(name = "rssi")
    private String rssi;

    @ProtocolField(name = "network_type")
    private String networkType;

    @ProtocolField(name = "psc")
    private String psc;

    /**
     * This tag selects how cell info data is mapped.
     */
    @Override
    public ProtocolType getDataType() {
        return ProtocolType.cell_info_data;
    }
}
