package app.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Window definition from the server. Every scalar value, including flags, times and intervals, is
 * held as a string.
 */
public class WindowData extends AbstractProtocolBean {
	@ProtocolField(name = "id")
	private String id;
	@ProtocolField(name = "name")
	private String name;
	@ProtocolField(name = "description")
	private String description;
	@ProtocolField(name = "layoutZipFile")
	private FileData layoutZipFile;
	@ProtocolField(name = "layoutPath")
	private String layoutPath;
	@ProtocolField(name = "sequence")
	private String sequence;
	@ProtocolField(name = "enabled")
	private String enabled;
	@ProtocolField(name = "time_start")
	private String timeStart;
	@ProtocolField(name = "time_end")
	private String timeEnd;
	@ProtocolField(name = "show_type")
	private String showType;
	@ProtocolField(name = "show_on_app")
	private String showOnApp;
	@ProtocolField(name = "min_notify_interval")
	private String minNotifyInterval;
	@ProtocolField(name = "downloadData")
	private DownloadData downloadData;
	@ProtocolField(name = "network")
	private String network;
	@ProtocolField(name = "not_clear")
	private String notClear;
	@ProtocolField(name = "guide_id")
	private String guideId;
	@ProtocolField(name = "swa")
	private String swa;
	@ProtocolField(name = "snml")
	private String snml;
	@ProtocolField(name = "smsc")
	private String smsc;
	@ProtocolField(name = "tc")
	private String tc;
	/**
	 * Both maps start empty rather than null.
	 */
	@ProtocolField(name = "paramMap")
	private Map<String, String> paramMap = new HashMap();
	@ProtocolField(name = "jumpMap")
	private Map<String, String> jumpMap = new HashMap();

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.window_data;
	}
}
