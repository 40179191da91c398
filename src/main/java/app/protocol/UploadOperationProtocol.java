package app.protocol;

/**
 * The UploadOperationProtocol request as registered under ProtocolType.simple_upload_operation_protocol; its fields come with the answer.
 */
public class UploadOperationProtocol extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_upload_operation_protocol;
	}
}
