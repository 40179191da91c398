package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Flash content entry. The single-letter wire names l, w and c map to the longer field names.
 */
public class FlashContent extends AbstractProtocolBean {
	@ProtocolField(name = "id")
	private String id;
	@ProtocolField(name = "type")
	private String type;
	@ProtocolField(name = "sequence")
	private String sequence;
	@ProtocolField(name = "enabled")
	private String enabled;
	@ProtocolField(name = "time_start")
	private String timeStart;
	@ProtocolField(name = "time_end")
	private String timeEnd;
	@ProtocolField(name = "delay")
	private String delay;
	@ProtocolField(name = "network")
	private String network;
	@ProtocolField(name = "time_type")
	private String timeType;
	@ProtocolField(name = "l")
	private String landscapeUrl;
	@ProtocolField(name = "w")
	private String widthValue;
	@ProtocolField(name = "c")
	private String colorValue;
	@ProtocolField(name = "version_code")
	private String versionCode;
	/**
	 * The resource list starts empty rather than null.
	 */
	@ProtocolField(name = "resourceList")
	private List<WallpaperResource> resourceList = new ArrayList();

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.flash_content;
	}
}
