package app.protocol;

/**
 * Holds only the NetworkKind enum. It is separate from NetworkUtils.NetworkType, whose values
 * differ.
 */
public class NetworkState {
    /**
     * 当前正在使用的是WiFi还是移动网络
     */
    public static enum NetworkKind {
        WIFI,
        MOBILE,
        DISCONNECT,
        UNKNOWN,
    }
}
