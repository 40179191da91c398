package app.protocol;

/**
 * A NotificationInfo payload as registered under ProtocolType.notification.
 */
public class NotificationInfo extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.notification;
	}
}
