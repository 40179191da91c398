package com.net.core.unit;

import android.text.TextUtils;

import com.net.core.service.config.ServiceRemoteConfigInstance;

/**
 * Switches read from the remote configuration (the instance the app made with getInstance).
 * Before any configuration exists the defaults hold: ads load, not in real time.
 */
public class CloudControlUtil {
    public static final String AD_REAL_TIME = "ad_real_time";

    public static boolean isLoadAd() {
        String value = value(ServicesConfigurationConstant.OPEN_ADS);
        return TextUtils.isEmpty(value) || "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static boolean isAdRealTime() {
        String value = value(AD_REAL_TIME);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static int getIntByCloudKey(String key, int defaultValue) {
        String value = value(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String value(String key) {
        ServiceRemoteConfigInstance config = ServiceRemoteConfigInstance.peekInstance();
        return config == null ? null : config.getString(key);
    }
}
