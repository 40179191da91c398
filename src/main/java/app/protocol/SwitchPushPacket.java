package app.protocol;

/**
 * The SwitchPushPacket request as registered under ProtocolType.simple_switch_protocol; its fields come with the answer.
 */
public class SwitchPushPacket extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_switch_protocol;
	}
}
