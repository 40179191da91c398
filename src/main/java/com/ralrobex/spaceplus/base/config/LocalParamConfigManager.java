/*
 * Keeps the app's local notification and auto-clean settings in one private SharedPreferences
 * file, which is opened lazily from the application context and reached through a single shared
 * instance. Each notify-message setter writes its value and a matching "_change" flag in the same
 * editor, so the getIsChange methods report whether that value was ever saved; otherwise the plain
 * getters return fixed defaults. The notify and scan-boost switches are layered: the inherited
 * getBooleanValue reads a local key, using the cloud key's value as the default, so a saved local
 * choice overrides the cloud setting.
 */
package com.ralrobex.spaceplus.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.main.notification.BaseParamConfigManager;
import com.ralrobex.spaceplus.util.SharePreferenceUtil;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class LocalParamConfigManager extends BaseParamConfigManager {
    public static final String TAG = LocalParamConfigManager.class.getSimpleName();

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a partly constructed instance.
     */
    private static volatile LocalParamConfigManager localParamConfigManager;
    public static LocalParamConfigManager getInstance(){
        // The unlocked first check skips synchronization once the instance exists; the second
        // check inside the lock stops two racing threads from each creating one.
        if(null == localParamConfigManager){
            synchronized (LocalParamConfigManager.class){
                if(null == localParamConfigManager){
                    localParamConfigManager = new LocalParamConfigManager();
                }
            }
        }
        return localParamConfigManager;
    }

    public static final String LOCAL_PARAM_CONFIG_SP_NAME = "local_param_config_sp_name";
    public static final String NOTIFYMESSAGEINTERVAL = "notifymessageinterval";
    public static final String NOTIFYMESSAGESIZE = "notifymessagesize";
    public static final String NOTIFYMESSAGESTROGE = "notifymessagestroge";

    /**
     * Companion flags set to true by the matching save methods; nothing in this class resets them
     * to false.
     */
    public  static final String NOTIFYMESSAGEINTERVAL_FIRST = "notifymessageinterval_change";
    public  static final String NOTIFYMESSAGESIZE_FIRST = "notifymessagesize_change";
    public  static final String NOTIFYMESSAGESTROGE_FIRST = "notifymessagestroge_change";

    /**
     * Cached by getSharedPreference on first use and reused after that.
     */
    private SharedPreferences sharedPreference;

    public boolean getIsChangeNotifyMessageInterval(){
        return  getSharedPreference().getBoolean(NOTIFYMESSAGEINTERVAL_FIRST, false);
    }

    public boolean getIsChangeNotifyMessageSize(){
        return  getSharedPreference().getBoolean(NOTIFYMESSAGESIZE_FIRST,false);
    }

    public boolean getIsChangeNotifyMessageStroge(){
        return  getSharedPreference().getBoolean(NOTIFYMESSAGESTROGE_FIRST,false);
    }


    public int getNotifyMessageInterval() {
        // Returns 3 until saveNotifyMessageInterval has stored a value.
        return getSharedPreference().getInt(NOTIFYMESSAGEINTERVAL, 3);
    }

    public void saveNotifyMessageInterval(int interval) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(NOTIFYMESSAGEINTERVAL, interval);
        // The flag goes into the same editor as the value, so a single applyToEditor call writes
        // both together.
        editor.putBoolean(NOTIFYMESSAGEINTERVAL_FIRST ,true);
        SharePreferenceUtil.applyToEditor(editor);
    }


    public void saveNotifyMessageSize(int size) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(NOTIFYMESSAGESIZE, size);
        editor.putBoolean(NOTIFYMESSAGESIZE_FIRST , true);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public int getNotifyMessageSize() {
        // Returns 500 until saveNotifyMessageSize has stored a value.
        return getSharedPreference().getInt(NOTIFYMESSAGESIZE, 500);
    }



    public boolean getNotifyMessageStroge() {
        // Defaults to true when nothing has been saved.
        return getSharedPreference().getBoolean(NOTIFYMESSAGESTROGE, true);
    }

    public void saveNotifyMessageStroge(boolean stroge) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(NOTIFYMESSAGESTROGE, stroge);
        editor.putBoolean(NOTIFYMESSAGESTROGE_FIRST,true);
        SharePreferenceUtil.applyToEditor(editor);
    }


    public void saveOverInstall(boolean overInstall) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean("junk_over_install", overInstall);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void saveJunkAutoClean(boolean isOpen) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean("junk_auto_clean", isOpen);
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void saveUsedAutoClean(boolean isOpen) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean("junk_used_auto_clean", isOpen);
        SharePreferenceUtil.applyToEditor(editor);
    }



    public boolean getIsJunkOpenAutoClean() {
        // Reads the key written by saveJunkAutoClean and returns false if it was never saved.
        return getSharedPreference().getBoolean("junk_auto_clean", false);
    }

    @Override
    public SharedPreferences getSharedPreference() {
        // Opened on first call only, so BaseApplication.getContext() must already return a context
        // by then.
        if(null == sharedPreference){
            sharedPreference = BaseApplication
                    .getContext()
                    .getSharedPreferences(LOCAL_PARAM_CONFIG_SP_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreference;
    }

    public boolean getCloudNotifySwitchStatus() {
        // The cloud switch counts as on when its key is absent.
        return getBooleanValue("notify_switch_cloud", true);
    }

    public boolean getScanBoostSwitchStatus() {
        return getBooleanValue("scan_boost_switch_cloud", true);
    }

    public boolean isNotifySwitchOn() {
        boolean cloudResult = getCloudNotifySwitchStatus();
        // A saved local value wins over the cloud one. For example, with cloud false and no local
        // key the result is false; after saveNotifySwitchStatus(true) it is true whatever the
        // cloud says.
        return getBooleanValue("notify_switch_local", cloudResult);
    }

    public boolean isScanBoostSwitchOn() {
        boolean cloudResult = getScanBoostSwitchStatus();
        if(DebugUtils.isDebug()){
            NLog.d(TAG, "isNotifySwitchOn cloudResult = %b", cloudResult);
        }
        return getBooleanValue("scan_boost_switch_local", cloudResult);
    }

    public void saveNotifySwitchStatus(boolean switchOn) {
        if(DebugUtils.isDebug()){
            NLog.d(TAG, "saveNotifySwitchStatus switch_on = %s", switchOn);
        }
        // Writes only the local override; the cloud key is left as it is.
        setBooleanValue("notify_switch_local", switchOn);
    }

    public void saveScanBoostSwitchStatus(boolean switchOn) {
        if(DebugUtils.isDebug()){
            NLog.d(TAG, "saveScanBoostSwitchStatus switch_on = %s", switchOn);
        }
        setBooleanValue("scan_boost_switch_local", switchOn);
    }
}
