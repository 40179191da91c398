package app.protocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Magazine content entry. Nested file, download, label and source objects are mapped by their
 * annotation names.
 */
public class MagazineContentData extends AbstractProtocolBean {
	@ProtocolField(name = "detail_title")
	private String detailTitle;
	@ProtocolField(name = "network")
	private String network;
	@ProtocolField(name = "id")
	private String id;
	@ProtocolField(name = "name")
	private String name;
	@ProtocolField(name = "title")
	private String title;
	@ProtocolField(name = "content")
	private String content;
	@ProtocolField(name = "source")
	private String source;
	@ProtocolField(name = "time_start")
	private String timeStart;
	@ProtocolField(name = "time_end")
	private String timeEnd;
	@ProtocolField(name = "type")
	private String type;
	@ProtocolField(name = "sequence")
	private String sequence;
	@ProtocolField(name = "ad")
	private String ad;
	@ProtocolField(name = "enabled")
	private String enabled;
	@ProtocolField(name = "file")
	private FileData file;
	@ProtocolField(name = "download_data")
	private DownloadData downloadData;
	@ProtocolField(name = "label_list")
	private List<MagazineLabelData> labelList;
	@ProtocolField(name = "source_data")
	private MagazineSourceData sourceData;
	@ProtocolField(name = "detail_color")
	private String detailColor;
	/**
	 * The short wire names sus, suc, df and tf are what the protocol reads. The Java field names
	 * play no part.
	 */
	@ProtocolField(name = "sus")
	private String suspendText;
	@ProtocolField(name = "suc")
	private String successText;
	@ProtocolField(name = "df")
	private FileData detailFile;
	@ProtocolField(name = "time")
	private String time;
	@ProtocolField(name = "tf")
	private FileData titleFile;
	/**
	 * mainPlugin starts as null, while jumpMap starts empty, so only the plugin needs a null
	 * check.
	 */
	@ProtocolField(name = "main_plugin")
	private PluginData mainPlugin = null;
	@ProtocolField(name = "jump_map")
	private Map<String, String> jumpMap = new HashMap();

	@Override
	public ProtocolType getDataType() {
		return ProtocolType.magazine_conetent_data;
	}
}
