/*
 * Reads and writes the antivirus and risk counts in the private "lscreen_pref" preferences,
 * through the getters and setters of BaseParamConfigManager.
 */
package com.ralrobex.spaceplus.lscreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.main.notification.BaseParamConfigManager;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class LScreenConfigMgr extends BaseParamConfigManager {


    private static final String SP_NAME = "lscreen_pref";
    public static final String ANTIVIRUS_NUM_KEY = "antivirus_num";
    public static final String RISK_NUM_KEY = "risk_num";

    /**
     * Created on the first getSharedPreference call and reused afterwards.
     */
    private SharedPreferences sharedPreference;

    @Override
    public SharedPreferences getSharedPreference() {
        if (sharedPreference == null) {
            // Uses the application context from BaseApplication, so it works no matter which
            // caller comes first.
            sharedPreference = BaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreference;
    }

    public long getAntivirusNum() {
        // Passes 0 as the default for a count that has not been stored.
        return getLongValue(ANTIVIRUS_NUM_KEY, 0);
    }

    public void setAntivirusNum(int value) {
        setLongValue(ANTIVIRUS_NUM_KEY, value);
    }

    public long getRiskNum() {
        return getLongValue(RISK_NUM_KEY, 0);
    }

    public void setRiskNum(int value) {
        setLongValue(RISK_NUM_KEY, value);
    }
}
