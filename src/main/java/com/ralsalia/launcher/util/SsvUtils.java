package com.ralsalia.launcher.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Operator helpers for the charge alert.
 */
public class SsvUtils {

    /**
     * @return the SIM operator's MCC+MNC (e.g. "732101"), or "" when there is none.
     */
    public static String getMccMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = tm == null ? null : tm.getSimOperator();
        return mccMnc == null ? "" : mccMnc;
    }
}
