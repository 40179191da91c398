package app.protocol;

/**
 * The FinishTradeProtocol request as registered under ProtocolType.simple_finish_trade_protocol; its fields come with the answer.
 */
public class FinishTradeProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_finish_trade_protocol;
	}
}
