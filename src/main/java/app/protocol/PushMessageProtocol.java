/*
 * Push message exchange carrying a wallpaper-shown flag, the network time after boot, a list of
 * push entries, a frequency and an enabled flag, all bound to protocol field names. Only the
 * wallpaper flag has a setter; the other fields have getters. The fixed module, namespace, action
 * and version 1 identify the exchange.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

public class PushMessageProtocol extends BaseProtocol {

    @ProtocolField(name = "isSelrorixWallpaperShown")
    private String wallpaperShown;

    @ProtocolField(name = "networkTimeAfterBoot")
    private String networkTimeAfterBoot;

    /**
     * Starts as an empty list.
     */
    @ProtocolField(name = "pushMessageDataList")
    private List<PushMessageData> pushMessageDataList = new ArrayList<PushMessageData>();

    /**
     * The defaults "0" and "1" stay in place when these fields are not filled in.
     */
    @ProtocolField(name = "frequency")
    private String frequency = "0";

    @ProtocolField(name = "enabled")
    private String enabled = "1";

    @Override
    public ProtocolType getDataType() {
        return ProtocolType.simple_push_message;
    }

    public void setWallpaperShown(String wallpaperShown) {
        this.wallpaperShown = wallpaperShown;
    }

    public String getNetworkTimeAfterBoot() {
        return networkTimeAfterBoot;
    }

    public List<PushMessageData> getPushMessageDataList() {
        return pushMessageDataList;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getEnabled() {
        return enabled;
    }

    @Override
    public String getModule() {
        return "push";
    }

    @Override
    public String getNamespace() {
        return "jabber:iq:push";
    }

    @Override
    public String getAction() {
        return "simple:push";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
