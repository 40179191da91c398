/*
 * Describes the logout request: user module and namespace, its own action string, version 0, and
 * no fields.
 */
package app.protocol;

public class LogoutProtocol extends BaseProtocol {

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_logout_protocol;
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
		return "simple:logout";
	}
	
	@Override
	public int getVersion() {
		return 0;
	}
}
