package app.protocol;

/**
 * A NotificationImage payload as registered under ProtocolType.notification_image.
 */
public class NotificationImage extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.notification_image;
	}
}
