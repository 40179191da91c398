package app.protocol;

/**
 * 更新用户信息
 */
public class SimpleUserUpdateProtocol extends BaseProtocol {
    @ProtocolField(name = "nickname")
    private String nickname;
    @ProtocolField(name = "gender")
    private String gender;
    @ProtocolField(name = "code")
    private ProtocolCode code;
    @ProtocolField(name = "old_password")
    private String oldPassword;
    @ProtocolField(name = "password")
    private String password;
    @ProtocolField(name = "introduce")
    private String introduce;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_user_update_protocol;
    }

    @Override
    public String getModule() {
        return "user";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:user";
    }

    /**
     * Module, namespace and action together identify this request to the server. Changing any one
     * of them sends it as a different request.
     */
    @Override
    public String getAction() {
        return "simple:user:update";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
