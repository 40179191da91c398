/*
 * Eagerly created singleton that decides whether network use is allowed. Three gates are checked
 * in order: the timer preference is enabled, Wi-Fi is present when the Wi-Fi-only flag is on, and
 * a network is available. The first gate that fails logs and returns false.
 */
package app.protocol;

public class NetworkConditionChecker {

    private static NetworkConditionChecker instance = new NetworkConditionChecker();

    private static Logger                    logger   = LoggerFactory.getLogger(NetworkConditionChecker.class);

    public static NetworkConditionChecker getInstance() {
        return instance;
    }

    public boolean canConnectNetwork() {
        TimerPrefs prefs = new TimerPrefs();
        // A fresh TimerPrefs is read on each call, so changes take effect immediately.
        if (!prefs.isEnabled()) {
            logger.error("canConnectNetWork result == false");
            return false;
        }

        // With the flag on, mobile data is refused even when a network is available.
        if (FeatureFlag.network_controller_just_wifi.isEnabled()) {
            final NetworkState.NetworkKind nsk = AppContext.getStatusProvider().getNetworkStatus();
            if (NetworkState.NetworkKind.WIFI != nsk) {
                logger.error("canConnectNetWork Function network_controller result == false");
                return false;
            }
        }

        // Reached only after the first two gates pass.
        if (!AppContext.getStatusProvider().isNetAvailable()) {
            logger.error("canConnectNetWork net is unenble result == false");
            return false;
        }
        logger.warn("canConnectNetWork result == true");
        return true;
    }
}
