package app.protocol;

/**
 * The CreateTradeProtocol request as registered under ProtocolType.simple_create_trade_protocol; its fields come with the answer.
 */
public class CreateTradeProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_create_trade_protocol;
	}
}
