package app.protocol;

/**
 * The RechargeQuery request as registered under ProtocolType.simple_recharge; its fields come with the answer.
 */
public class RechargeQuery extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_recharge;
	}
}
