package com.ralsadex.faext;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the outside privacy-consent SDK: it shows no consent page, so a request for user
 * data permission always comes back refused through the listener.
 */
public class PrivacyPolicySDK {

    public interface OnRequestPermissionsListener {
        void onRequestPermissionsResult(boolean granted);
    }

    private static final PrivacyPolicySDK sInstance = new PrivacyPolicySDK();

    public static PrivacyPolicySDK getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public void requestUserDataPermissions(Activity activity, String country, String appName,
                                           String policy, boolean showAd,
                                           OnRequestPermissionsListener listener) {
        if (listener != null) {
            listener.onRequestPermissionsResult(false);
        }
    }
}
