/*
 * Describes the user-bind message: eight fields each carry a wire name through DataField, and the
 * overrides give fixed routing values, module "user", namespace "jabber:iq:user", action
 * "simple:user:bind", version 0 and the simple_user_bind_protocol type, for the BaseProtocol
 * machinery.
 */
package app.protocol;

public class SimpleUserBindMessage extends BaseProtocol {
	@DataField(name = "type")
	private String messageType;
	@DataField(name = "open_id")
	private String openId;
	@DataField(name = "token")
	private String token;
	@DataField(name = "json")
	private String json;
	@DataField(name = "userAccountData")
	private UserAccountData userAccountData;
	@DataField(name = "server_userid")
	private String serverUserId;
	@DataField(name = "server_pwd")
	private String serverPassword;
	@DataField(name = "protocolCode")
	private ProtocolCode protocolCode;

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
		return "simple:user:bind";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_user_bind_protocol;
	}
}
