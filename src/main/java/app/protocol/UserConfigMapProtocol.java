/*
 * Describes the config upload request under the user module and namespace, version 0, with a
 * result code and a string map that starts empty.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

public class UserConfigMapProtocol extends BaseProtocol {

	@JsonField(name="code")
	private ProtocolCode code;

	@JsonField(name="configMap")
	private Map<String, String> configMap = new HashMap<String, String>();
	
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_upload_config_protocol;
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
		return "simple:upload:config";
	}
	@Override
	public int getVersion() {
		return 0;
	}
}
