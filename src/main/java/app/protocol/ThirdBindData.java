/*
 * Protocol data for a third-party binding with open id, type and nickname, each annotated with its
 * field name, identified as third_bind_data.
 */
package app.protocol;

public class ThirdBindData extends AnnotatedData {
    @ProtocolField(name = "openid")
    private String openId;
    @ProtocolField(name = "type")
    private String type;
    @ProtocolField(name = "nickname")
    private String nickname;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.third_bind_data;
    }
}
