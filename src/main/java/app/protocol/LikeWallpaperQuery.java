package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged request for a user's liked wallpapers. index and more carry paging state as strings.
 */
public class LikeWallpaperQuery extends BaseProtocol {

    @ProtocolField(name = "userid")
    private String userId;

    @ProtocolField(name = "index")
    private String index;

    @ProtocolField(name = "more")
    private String more;

    /**
     * Starts empty rather than null, so an empty page still yields a list.
     */
    @ProtocolField(name = "list")
    private List<LocalWallpaperData> wallpapers = new ArrayList<LocalWallpaperData>();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_query_wallpaper_like_protocol;
    }

    @Override
    public String getModule() {
        // Uses the livewallpaper element and namespace, not finance.
        return "livewallpaper";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:livewallpaper";
    }

    @Override
    public String getAction() {
        return "simple:query:wallpaper:like";
    }

    @Override
    public int getVersion() {
        return 0;
    }

}
