/*
 * Holds one switch record, reported as switch_data: id, type, name and value as strings, all
 * starting null. isEnabled treats the switch as on only when the value is exactly "1", so null,
 * "0" or "true" all give false. The type field is a plain string, separate from the SwitchType
 * enum.
 */
package app.protocol;

public class SwitchData extends AnnotatedData {
    public enum SwitchType {
        function_enable,
        module_exist,
        module_enable,
        flag
    }

    @JsonField(name = "id")
    private String switchId = null;

    @JsonField(name = "type")
    private String switchType = null;

    @JsonField(name = "name")
    private String switchName = null;

    @JsonField(name = "value")
    private String switchValue = null;

    public String getId() {
        return switchId;
    }

    public String getType() {
        return switchType;
    }

    public String getName() {
        return switchName;
    }

    public String getValue() {
        return switchValue;
    }

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.switch_data;
    }

    public boolean isEnabled() {
        return "1".equals(switchValue);
    }
}
