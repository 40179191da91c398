/*
 * Protocol data holding tips text with start and end times as strings, identified as tips_data
 * through getDataType.
 */
package app.protocol;

public class TipsData extends AnnotatedData {
    @ProtocolField(name = "from_time")
    private String fromTime;
    @ProtocolField(name = "to_time")
    private String toTime;
    @ProtocolField(name = "tips")
    private String tips;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.tips_data;
    }
}
