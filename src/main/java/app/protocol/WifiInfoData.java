package app.protocol;

/**
 * One Wi-Fi scan entry. Every value, including level, frequency, timestamp and the distances, is
 * kept as the string received.
 */
public class WifiInfoData extends AnnotatedData {
	@ProtocolField(name = "ssid")
	private String ssid;
	@ProtocolField(name = "wifissid")	
	private String wifiSsid;
	@ProtocolField(name = "bssid")
	private String bssid;
	@ProtocolField(name = "capabilities")
	private String capabilities;
	@ProtocolField(name = "level")
	private String level;
	@ProtocolField(name = "frequency")
	private String frequency;
	@ProtocolField(name = "timestamp")
	private String timestamp;
	@ProtocolField(name = "distance_cm")
	private String distanceCm;
	@ProtocolField(name = "distance_sd_cm")
	private String distanceSdCm;

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.wifi_info_data;
	}
}
