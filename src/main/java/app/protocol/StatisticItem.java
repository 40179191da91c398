/*
 * One statistics event with six string fields, each sent under its DataField name such as ua_time
 * or soft_version, typed as statistic_item_data.
 */
package app.protocol;

public class StatisticItem extends AnnotatedData {

    @DataField(name = "event")
    private String event;


    @DataField(name = "action")
    private String action;


    @DataField(name = "id")
    private String itemId;


    @DataField(name = "ua_time")
    private String uaTime;


    @DataField(name = "value")
    private String value;


    @DataField(name = "soft_version")
    private String softVersion;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.statistic_item_data;
    }

}
