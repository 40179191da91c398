/*
 * Describes the user-config upload request under the user module and namespace, version 0.
 * userConfigData starts as a fresh object, and there is also a code field.
 */
package app.protocol;

public class UserConfigUploadProtocol extends BaseProtocol {

	@JsonField(name="userConfigData")
	private UserConfigData userConfigData = new UserConfigData();

	@JsonField(name="code")
	private ProtocolCode code; // 上传用户配置结果
	
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_upload_user_config_protocol;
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
		return "simple:upload:user:config";
	}
	@Override
	public int getVersion() {
		return 0;
	}
}
