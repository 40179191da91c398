package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 壁纸日历
 */
public class SimpleWallpaperDailyProtocol extends BaseProtocol {
    /**
     * Wire names "from" and "to" bound the range. The list and the maps start empty rather than
     * null.
     */
    @ProtocolField(name = "from")
    private String fromDate;
    @ProtocolField(name = "to")
    private String toDate;
    @ProtocolField(name = "list")
    private List<WallpaperDailyData> dailyList = new ArrayList();
    @ProtocolField(name = "titleMap")
    private Map<String, String> titleMap = new HashMap();
    /**
     * Wire name "deleteDayList". Each day is a plain string.
     */
    @ProtocolField(name = "deleteDayList")
    private List<String> deleteDays = new ArrayList();

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_wallpaper_daily_protocol;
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
        return "simple:wallpaper:daily";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
