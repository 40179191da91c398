package app.protocol;

/**
 * Fields start as "unknown" rather than null, but every setter stores whatever it gets, null
 * included.
 */
public class ClientStatus implements StringCallback {
	private String deviceModel = "unknown";
	private String osVersion = "unknown";
	private String appVersion = "unknown";
	private String networkType = "unknown";

	@Override
	public void setDeviceModel(String o) {
		this.deviceModel = o;
	}

	@Override
	public void setOsVersion(String o) {
		this.osVersion = o;
	}

	public void setAppVersion(String value) {
		this.appVersion = value;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public String getOsVersion() {
		return osVersion;
	}
}
