/*
 * Request bean for the user module's simple:send:sms action at version 0 under the jabber:iq:user
 * namespace, carrying a mobile number, check value, code and request type as JSON fields.
 */
package app.protocol;

public class SendSmsProtocol extends BaseProtocol {
	
	/** 用户手机号码 */
	@JsonField(name = "mobile")
	private String mobile;
	
	@JsonField(name = "check")
	private String check;
	
	@JsonField(name = "code")
	private ProtocolCode code;
	
	/** 请求类型 */
	@JsonField(name = "type")
	private String messageType;

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_send_sms_protocol;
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
		return "simple:send:sms";
	}

	@Override
	public int getVersion() {
		return 0;
	}

}
