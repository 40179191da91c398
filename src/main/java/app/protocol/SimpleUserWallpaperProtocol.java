package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 *同步用户壁纸
 */
public class SimpleUserWallpaperProtocol extends BaseProtocol {
    @ProtocolField(name = "userid")
    private String userId;
    /**
     * The wire name is "list". It starts empty, so an untouched request sends an empty list.
     */
    @ProtocolField(name = "list")
    private List<LocalWallpaperData> wallpaperList = new ArrayList();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_user_wallpaper_protocol;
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
        return "simple:user:wallpaper";
    }

    /**
     * Version 0, the same as the other simple protocols in this package.
     */
    @Override
    public int getVersion() {
        return 0;
    }
}
