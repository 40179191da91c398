/*
 * Describes the login request under the user module and namespace, version 0. Its fields are
 * tagged with JsonField names and hold a result code, account data, the server user id and
 * password, and a username and password. None of them has an accessor here.
 */
package app.protocol;

public class LoginProtocol extends BaseProtocol {

	@JsonField(name="code")
	private ProtocolCode code;
	
	@JsonField(name="userAccountData")
	private UserAccountData userAccountData = null;
	
	@JsonField(name="server_userid")
	private String serverUserId;
	
	@JsonField(name="server_pwd")
	private String serverPassword;
	
	@JsonField(name="username")
	private String username;
	
	@JsonField(name="password")
	private String password;
	
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_login_protocol;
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
		return "simple:login";
	}
	
	@Override
	public int getVersion() {
		return 0;
	}

}
