package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查壁纸更新
 */
public class SimpleWallpaperCheckUpdateProtocol extends BaseProtocol {
    /**
     * The wire name is "map" even though the field is called params.
     */
    @ProtocolField(name = "map")
    private Map<String, String> params = new HashMap();
    /**
     * This field is final, so callers fill the list in place. It cannot be replaced by another
     * list.
     */
    @ProtocolField(name = "localDataList")
    private final List<LocalWallpaperData> localDataList = new ArrayList();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_wallpaper_check_update_protocol;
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
        return "simple:wallpaper:check:update";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
