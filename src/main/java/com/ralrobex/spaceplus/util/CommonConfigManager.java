/*
 * Singleton store for app state and cloud-delivered configuration, kept in the private
 * SharedPreferences file "share", which getSharedPreference opens lazily from the application
 * context. Plain values such as the last version code, the entered-app flag, the junk scan count
 * and the load language go through the base class's typed getters and setters. Each cloud config
 * bean is written as a JSON string under its own key and parsed back on read. Readers return null
 * when the key is absent or parsing fails, except the cleaning-rules reader, which falls back to a
 * default bean. Exceptions are printed and swallowed, so a failed serialization writes nothing.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralrobex.spaceplus.ModuleHelper;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.main.notification.BaseParamConfigManager;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlAdvertisementBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlAutoAccelerationBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlCleaningRulesBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlDisplayBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlNoticeBarBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlPopWindowBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlRubbishBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlScreenLockBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlSettingBean;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlWordingBean;
import com.ralrobex.spaceplus.setting.rate.GpRateUtil;
import com.google.gson.Gson;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import org.json.JSONObject;

public class CommonConfigManager extends BaseParamConfigManager {

    /**
     * Private so that instances come only from getInstance.
     */
    private CommonConfigManager() {

    }

    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static CommonConfigManager instance;

    /**
     * The null default tells a key that was never written apart from stored text; a Gson parse
     * error is caught, and the method returns null.
     */
    public CloudControlAutoAccelerationBean getCloudControlAutoAccelerationBean() {
        try {
            String cloudControlInfo = getStringValue(CLOUD_COMMON_CONTROL_AUTO_ACCELERATION, null);
            if (cloudControlInfo == null) {
                return null;
            }

            Gson gson = new Gson();
            return gson.fromJson(cloudControlInfo, CloudControlAutoAccelerationBean.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * There is no null check, so a null bean is stored as Gson's text "null", which the getter
     * parses back to null.
     */
    public void setCloudControlInfoForAutoacceleration(
            CloudControlAutoAccelerationBean params) {
        try {
            Gson gson = new Gson();
            setStringValue(CLOUD_COMMON_CONTROL_AUTO_ACCELERATION, gson.toJson(params));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Name of the preferences file opened in getSharedPreference.
     */
    private static final String SP_NAME = "share";

    /**
     * Cached handle, filled on the first getSharedPreference call.
     */
    private SharedPreferences sharedPreference;

    /**
     * The outer test skips the lock once the instance exists. The inner test, made under the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static CommonConfigManager getInstance() {

        if (instance == null) {
            synchronized (CommonConfigManager.class) {
                if (instance == null) {
                    instance = new CommonConfigManager();
                }
            }
        }

        return instance;
    }

    public int getLastVersionCode() {
        // Returns 0 when nothing has been stored under "version".
        return getIntValue("version", 0);
    }

    public void setLastVersionCode(int versionCode) {
        setIntValue("version", versionCode);
    }

    public void setLastVersionName(String versionName) {
        setStringValue("last_version_name", versionName);
    }

    public boolean haveEnteredApp() {
        // Defaults to true when the key was never written, so an unset flag reads as "already
        // entered".
        return getBooleanValue("enterApp", true);
    }

    public void setEnteredApp(boolean enterApp) {
        setBooleanValue("enterApp", enterApp);
    }

    public int getJunkScan() {
        // Returns 0 until setJunkScan has stored a value.
        return getIntValue("junkScan", 0);
    }

    public void setJunkScan(int junkScan) {
        setIntValue("junkScan", junkScan);
    }



    /**
     * The empty default lets a single isEmpty check cover both a missing key and an empty stored
     * string; either case returns null.
     */
    public CloudControlWordingBean getCloudControlInfoForWording() {
        try {
            String cloudControlInfo = getStringValue(CLOUD_COMMON_CONTROL_WORDING, "");
            if (!TextUtils.isEmpty(cloudControlInfo)) {
                Gson gson = new Gson();
                return gson.fromJson(cloudControlInfo, CloudControlWordingBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A null bean is ignored and the earlier stored JSON stays in place.
     */
    public void setCloudControlInfoForWording(CloudControlWordingBean params) {
        try {
            if (params != null) {
                Gson gson = new Gson();
                setStringValue(CLOUD_COMMON_CONTROL_WORDING, gson.toJson(params));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Write-only here; as with wording, a null bean leaves the stored value unchanged.
     */
    public void setCloudControlInfoForDisplay(CloudControlDisplayBean params) {
        try {
            if (params != null) {
                Gson gson = new Gson();
                setStringValue(CLOUD_COMMON_CONTROL_DISPLAY, gson.toJson(params));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the Gson-based readers, parsing goes through the bean's own fromJson, which pairs
     * with toJson in the setter, so the two must change together. The raw JSON is logged on every
     * successful read.
     */
    public CloudControlNoticeBarBean getCloudControlInfoForNoticeBar() {
        try {
            String cloudControlInfo = getStringValue(CLOUD_COMMON_CONTROL_NOTICEBAR, "");
            if (!TextUtils.isEmpty(cloudControlInfo)) {
                Log.e("Jsondatagetjson", cloudControlInfo);
                return CloudControlNoticeBarBean.fromJson(cloudControlInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Serializes with the bean's own toJson, the format that getCloudControlInfoForNoticeBar
     * parses; null is ignored.
     */
    public void setCloudControlInfoForNoticeBar(
            CloudControlNoticeBarBean params) {
        try {
            if (params != null) {
                Log.e("Jsondatatojson", params.toString());
                setStringValue(CLOUD_COMMON_CONTROL_NOTICEBAR,
                        params.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * There is no null check, so a null bean is stored as "null"; getCloudControlSettingBean then
     * returns null.
     */
    public void setCloudControlInfoForSetting(
        CloudControlSettingBean params) {
        try {
            Gson gson = new Gson();
            setStringValue(CLOUD_COMMON_CONTROL_SETTING, gson.toJson(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 锁屏广告配置
     */
    private static final String CLOUD_CONTROL_SCREEN_LOCK_BEAN = "cloud_control_screen_lock_bean";

    /***
     * 摩博广告配置
     */
    private static final String CLOUD_CONTROL_MOB_AD_BEAN = "cloud_control_mobvista_ad_bean";

    /**
     * 云控广告开关
     */
    private static final String CLOUD_CONTROL_ADVERTISEMENT_BEAN = "cloud_control_advertisement_bean";


    /**
     * Log tag for the debug output of getCloudControlCleaningRulesBean.
     */
    private static final String TAG = "CommonConfigManager";

    public String getLoadCloudConfigLang(){
        // Returns an empty string when no language has been recorded.
        return getStringValue(CLOUD_COMMON_CONTROL_LOAD_LANG, "");
    }

    public void setLoadCloudConfigLang(String lang){
        setStringValue(CLOUD_COMMON_CONTROL_LOAD_LANG, lang);
    }

    public void setLastLoadCloudCfgDataTime(long time){
        // Stored under the literal key "last_load_time" as a long.
        setLongValue("last_load_time", time);
    }

    /**
     * Writes a screen-lock bean type under the mob ad key; getCloudControlMobAdBean reads it back
     * as the same type.
     */
    public void setCloudControlModAdBean(CloudControlScreenLockBean value) {
        try {
            Gson gson = new Gson();
            setStringValue(CLOUD_CONTROL_MOB_AD_BEAN, gson.toJson(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public CloudControlSettingBean getCloudControlSettingBean() {
		try {
			// A null result means the key was never written; Gson parse errors are caught and also
			// give null.
			String cloudControlInfo = getStringValue(CLOUD_COMMON_CONTROL_SETTING, null);
			if (cloudControlInfo == null) {
				return null;
			}
			Gson gson = new Gson();
			return gson.fromJson(cloudControlInfo,
					CloudControlSettingBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    /**
     * isEmpty treats both a missing key (null default) and empty text as absent.
     */
    public CloudControlScreenLockBean getCloudControlMobAdBean() {
        try {
            String info = getStringValue(CLOUD_CONTROL_MOB_AD_BEAN, null);
            if (TextUtils.isEmpty(info)) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(info, CloudControlScreenLockBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * A null bean is ignored, keeping the previous advertisement config.
     */
    public void setCloudControlAdvertisementBean(CloudControlAdvertisementBean value) {
        try {
            if (value != null) {
                Gson gson = new Gson();
                setStringValue(CLOUD_CONTROL_ADVERTISEMENT_BEAN, gson.toJson(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing or empty key or for JSON that Gson cannot parse.
     */
    public CloudControlAdvertisementBean getCloudControlAdvertisementBean() {
        try {
            String info = getStringValue(CLOUD_CONTROL_ADVERTISEMENT_BEAN, null);
            if (!TextUtils.isEmpty(info)) {
                Gson gson = new Gson();
                return gson.fromJson(info, CloudControlAdvertisementBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 云控清理规则
     */
    private static final String CLOUD_CONTROL_CLEANING_RULES = "cloud_control_cleaning_rules";

    /**
     * Written with Gson, but the getter parses the JSON by hand. It expects an "authorization"
     * object holding failureTimes, sizeThreshold and longestTime, so the bean's serialized shape
     * must keep those names.
     */
    public void setCloudControlCleaningRulesBean(CloudControlCleaningRulesBean value) {
        try {
            Gson gson = new Gson();
            setStringValue(CLOUD_CONTROL_CLEANING_RULES, gson.toJson(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. A missing key, unparsable text or an absent "authorization" object all
     * produce a bean whose authorization comes from createDefualtAuthorization.
     */
    public CloudControlCleaningRulesBean getCloudControlCleaningRulesBean() {
        CloudControlCleaningRulesBean cloudControlCleaningRulesBean = null;
        try {
            String result = getStringValue(CLOUD_CONTROL_CLEANING_RULES, null);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject authorization = jsonObject.optJSONObject("authorization");
                if (authorization != null) {
                    CloudControlCleaningRulesBean parsedBean = new CloudControlCleaningRulesBean();
                    // optInt gives 0 for a missing or non-numeric key. For example,
                    // {"authorization":{"failureTimes":3}} yields failureTimes 3, sizeThreshold 0
                    // and longestTime 0, not the default values.
                    parsedBean.authorization.failureTimes = authorization.optInt("failureTimes");
                    parsedBean.authorization.sizeThreshold = authorization.optInt("sizeThreshold");
                    parsedBean.authorization.longestTime = authorization.optInt("longestTime");
                    // Assigned only after all three fields are set, so an exception partway
                    // through leaves the variable null and the default path below runs.
                    cloudControlCleaningRulesBean = parsedBean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cloudControlCleaningRulesBean == null) {
            cloudControlCleaningRulesBean = new CloudControlCleaningRulesBean();

            cloudControlCleaningRulesBean.authorization
                = CloudControlCleaningRulesBean.Authorization.createDefualtAuthorization();
        }
        // Logs the resulting bean only in debug builds.
        if (DebugUtils.isDebug()) {
            Log.i(TAG, "getCloudControlCleaningRulesBean: " + cloudControlCleaningRulesBean.toString());
        }
        return cloudControlCleaningRulesBean;
    }


    /**
     * There is no null check, so a null bean is stored as "null".
     */
    public void setCloudControlInfoForRubbish(
            CloudControlRubbishBean params) {
        try {
            Gson gson = new Gson();
            setStringValue(CLOUD_COMMON_CONTROL_RUBBISH, gson.toJson(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * After storing the JSON, passes the oneKeySpeed and gp parts to ModuleHelper and GpRateUtil
     * in that order. An exception in either is swallowed after the main JSON is already saved, and
     * an exception in the first skips the second.
     */
    public void setCloudControlInfoForPopWindow(CloudControlPopWindowBean cPwbean) {
        try {
            if (cPwbean != null) {
                Gson gson = new Gson();
                setStringValue(CLOUD_COMMON_CONTROL_POPWINDOW,
                        gson.toJson(cPwbean));
				//save mod config
				ModuleHelper.saveConfig(cPwbean.oneKeySpeed);
				//save gprate conf
				GpRateUtil.saveConfig(cPwbean.gp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing or empty key or for JSON that Gson cannot parse.
     */
    public CloudControlScreenLockBean getCloudControlScreenLockBean() {
        try {
            String info = getStringValue(CLOUD_CONTROL_SCREEN_LOCK_BEAN, null);
            if (TextUtils.isEmpty(info)) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(info, CloudControlScreenLockBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * There is no null check, so a null bean is stored as "null", which the getter parses back to
     * null.
     */
    public void setCloudControlScreenLockBean(CloudControlScreenLockBean cloudControlScreenLockBean) {
        try {
            Gson gson = new Gson();
            setStringValue(CLOUD_CONTROL_SCREEN_LOCK_BEAN, gson.toJson(cloudControlScreenLockBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preference keys for the cloud config sections; each key holds one JSON string, or the plain
     * language string for the load-language key.
     */
    private static final String CLOUD_COMMON_CONTROL_RUBBISH = "cloud_common_control_rubbish";
    private static final String CLOUD_COMMON_CONTROL_SETTING = "cloud_common_control_setting";
    private static final String CLOUD_COMMON_CONTROL_LOAD_LANG = "cloud_common_control_load_lang";
    private static final String CLOUD_COMMON_CONTROL_POPWINDOW = "cloud_common_control_popwindow";
    private static final String CLOUD_COMMON_CONTROL_AUTO_ACCELERATION = "cloud_common_control_auto_acceleration";
    private static final String CLOUD_COMMON_CONTROL_DISPLAY = "cloud_common_control_display";
    private static final String CLOUD_COMMON_CONTROL_WORDING = "cloud_common_control_wording";
    private static final String CLOUD_COMMON_CONTROL_NOTICEBAR = "cloud_common_control_noticebar";


    /**
     * Opens the file through the application context, not a caller's context, and caches it so
     * that later calls reuse the same handle.
     */
    @Override
    public SharedPreferences getSharedPreference() {

        if (sharedPreference == null) {
            sharedPreference = BaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreference;
    }
}
