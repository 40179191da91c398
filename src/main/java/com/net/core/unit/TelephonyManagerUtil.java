package com.net.core.unit;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * One instance per process around the system TelephonyManager; callers ask it for the SIM's
 * country code (lower-case ISO 3166-1, "" when there is no SIM, null when there is no telephony).
 */
public class TelephonyManagerUtil {
    private static TelephonyManagerUtil sInstance;

    private final TelephonyManager mTelephonyManager;

    private TelephonyManagerUtil(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static synchronized TelephonyManagerUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TelephonyManagerUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public String getSimCountryIso() {
        if (mTelephonyManager == null) {
            return null;
        }
        try {
            return mTelephonyManager.getSimCountryIso();
        } catch (Exception e) {
            return null;
        }
    }
}
