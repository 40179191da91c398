package app.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * The codes are not in order. NONE is 100, while the rest run from 1 to 5.
     */
    public enum NetworkType {
        NETWORK_NONE(100),
        NETWORK_WIFI(1),
         NETWORK_4G(2),
         NETWORK_3G(3),
         NETWORK_2G(4),
         NETWORK_UNKNOWN(5);

        private final int code;

        NetworkType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }


    }

    public NetworkUtils() {
    }

    /**
     * Any failure, including a null context, gives NETWORK_UNKNOWN.
     */
    public static NetworkType getNetworkType(Context context){
        NetworkType networkType = NetworkType.NETWORK_NONE;
        try{
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // With no active network the type is -1, which gives NETWORK_NONE.
            int netType = info == null ? -1 : info.getType();
            switch(netType)
            {
                // -1 is ConnectivityManager.TYPE_NONE.
                case -1:
                    networkType = NetworkType.NETWORK_NONE;
                    break;
                // 0 is ConnectivityManager.TYPE_MOBILE. The generation is taken from the
                // TelephonyManager subtype.
                case 0:
                    switch(info.getSubtype())
                    {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                        case 16:
                            networkType =NetworkType.NETWORK_2G;
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                        case 17:
                            networkType = NetworkType.NETWORK_3G;
                            break;
                        // 13 is NETWORK_TYPE_LTE. Every later subtype listed here is also counted
                        // as 4G.
                        case 13:
                        case 18:
                        case 19:
                        case 20:
                            networkType = NetworkType.NETWORK_4G;
                            break;
                        // Any subtype not listed counts as NETWORK_UNKNOWN.
                        default:
                            networkType = NetworkType.NETWORK_UNKNOWN;
                            break;
                    }
                    break;
                // 1 is ConnectivityManager.TYPE_WIFI.
                case 1:
                    networkType = NetworkType.NETWORK_WIFI;
                    break;
                default:
                    networkType = NetworkType.NETWORK_UNKNOWN;
                    break;
            };

        }catch(Throwable throwable){
            networkType = NetworkType.NETWORK_UNKNOWN;

        }

        return networkType;
    }
}
