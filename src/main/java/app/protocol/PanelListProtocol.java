/*
 * Protocol bean for the panel list. Its JsonField-mapped fields hold the server time, PanelInfo
 * entries, tips data and a string config map, and its overrides return fixed routing values,
 * ending in simple:panel:list at version 4.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelListProtocol extends BaseProtocol {
	
	@JsonField(name = "server_time")
	private String serverTime;
	
	@JsonField(name = "panelList")
	private List<PanelInfo> panelList = new ArrayList<PanelInfo>();

	@JsonField(name = "tipsData")
	private TipsData tipsData = new TipsData();
	
	@JsonField(name = "configMap")
	private Map<String, String> configMap = new HashMap<String , String>();
	
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_panel_protocol;
	}

	@Override
	public String getModule() {
		return "application";
	}

	@Override
	public String getNamespace() {
		return "jabber:iq:application";
	}

	@Override
	public String getAction() {
		return "simple:panel:list";
	}

	@Override
	public int getVersion() {
		return 4;
	}

}
