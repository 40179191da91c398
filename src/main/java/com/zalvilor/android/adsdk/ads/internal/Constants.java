package com.zalvilor.android.adsdk.ads.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * State and values the SDK's internals share.
 */
public class Constants {
    /** True once the periodic config refresh is scheduled. */
    public static boolean refreshScheduled = false;
    /** Version of the config bundled with the app (initWithDefault). */
    public static int defaultConfigVersion = -1;
    /** Requests made per ad unit. */
    public static final Map<String, Integer> requestCountMap = new HashMap<>();
    /** Ads shown per ad unit. */
    public static final Map<String, Boolean> adShownMap = new HashMap<>();

    /** What a click on a server ad opens. */
    public enum ActionType {
        STORE(1), BROWSER(2);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
