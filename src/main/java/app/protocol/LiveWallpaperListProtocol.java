/*
 * Describes the live-wallpaper list request: a fixed module, namespace and action, version 0, and
 * a localDataList and type tagged with JsonField names.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperListProtocol extends BaseProtocol {
	
	@JsonField(name="localDataList")
	private final List<LocalWallpaperData> localDataList = new ArrayList<LocalWallpaperData>();
	
	@JsonField(name="type")
	private String type;
	
	@Override
	public ProtocolType getDataType() {
		return ProtocolType.simple_live_wallpaper_protocol;
	}

	@Override
	public String getModule() {
		return "livewallpaper";
	}

	@Override
	public String getNamespace() {
		return "jabber:iq:livewallpaper";
	}

	@Override
	public String getAction() {
		return "simple:live:wallpaper:list";
	}
	@Override
	public int getVersion() {
		return 0;
	}
}
