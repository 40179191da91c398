package app.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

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
                // The generation is taken from the TelephonyManager subtype.
                case ConnectivityManager.TYPE_MOBILE:
                    switch(info.getSubtype())
                    {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            networkType =NetworkType.NETWORK_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            networkType = NetworkType.NETWORK_3G;
                            break;
                        // 13 is NETWORK_TYPE_LTE. Every later subtype listed here is also counted
                        // as 4G.
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                        case 19:
                        case TelephonyManager.NETWORK_TYPE_NR:
                            networkType = NetworkType.NETWORK_4G;
                            break;
                        // Any subtype not listed counts as NETWORK_UNKNOWN.
                        default:
                            networkType = NetworkType.NETWORK_UNKNOWN;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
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
