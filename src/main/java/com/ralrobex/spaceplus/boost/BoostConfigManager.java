/*
 * Stores boost settings in the "boost_pref" preferences file through one shared instance; the base
 * class does typed reads and writes against the file that getSharedPreference returns.
 * BoostActivity reads the super-accelerate state and guide flag and resets the home-key time on
 * destroy.
 */
package com.ralrobex.spaceplus.boost;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.spaceplus.base.config.LocalParamConfigManager;
import com.ralrobex.spaceplus.main.notification.BaseParamConfigManager;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class BoostConfigManager extends BaseParamConfigManager {
    private static BoostConfigManager mConfigManager;
    private SharedPreferences sharedPreference;

    private static final String SP_NAME = "boost_pref";


    public static final int SUPER_ACCELERATE_STATE_NO_CLIKC_MORE = 0;

    public static final String SUPER_ACCELERATE_STATE_KEY = "super_accelerate_state";


    /**
     * Creates the instance on first use; the null check is repeated inside the lock so threads
     * that pass the first check together still create only one.
     */
    public static BoostConfigManager getInstance() {
        if (null == mConfigManager) {
            synchronized (LocalParamConfigManager.class) {
                if (null == mConfigManager) {
                    mConfigManager = new BoostConfigManager();
                }
            }
        }
        return mConfigManager;
    }

    @Override
    public SharedPreferences getSharedPreference() {
        if (sharedPreference == null) {
            sharedPreference = BaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        }

        return sharedPreference;
    }

    /**
     * Returns SUPER_ACCELERATE_STATE_NO_CLIKC_MORE (0) when the key has never been written.
     */
    public int getSuperAccelerateState() {
        return getIntValue(SUPER_ACCELERATE_STATE_KEY, SUPER_ACCELERATE_STATE_NO_CLIKC_MORE);
    }



    /**
     * Reports auto boost as off unconditionally, with no stored value involved.
     */
    public boolean autoBoostState() {
        return false;
    }


    public boolean haveShowedSuperAccGuide() {
        return getBooleanValue("super_acc_guide_showed", false);
    }


    /**
     * Writes -1 to the home_key entry; BoostActivity calls this from onDestroy.
     */
    public void reSetHomeKeyPressedTime() {
        setLongValue("home_key",-1L);
    }
}
