package app.protocol;

/**
 * A PanelInfo payload as registered under ProtocolType.panel.
 */
public class PanelInfo extends AnnotatedData {
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.panel;
	}
}
