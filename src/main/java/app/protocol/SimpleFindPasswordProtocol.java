/*
 * User-module protocol for the "simple:find:password" action, version 0. It carries code,
 * username, type, check, user id and validation code.
 */
package app.protocol;

public class SimpleFindPasswordProtocol extends BaseProtocol {

    @ProtocolField(name = "code")
    private ProtocolCode code;

    @ProtocolField(name = "username")
    private String       username;

    @ProtocolField(name = "type")
    private String       type;

    @ProtocolField(name = "check")
    private String       check;

    /**
     * Wire name "userid" is all lowercase, unlike the field name.
     */
    @ProtocolField(name = "userid")
    private String       userId;

    @ProtocolField(name = "validateCode")
    private String       validateCode;

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_find_password_protocol;
    }

    @Override
    public String getModule() {
        return "user";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:user";
    }

    @Override
    public String getAction() {
        return "simple:find:password";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
