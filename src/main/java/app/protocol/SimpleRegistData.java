package app.protocol;

/**
 * The SimpleRegistData request as registered under ProtocolType.simple_regist_protocol; its fields come with the answer.
 */
public class SimpleRegistData extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_regist_protocol;
	}
}
