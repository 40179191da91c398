/*
 * Forwards app actions and data queries to the CleanDelegate singleton, each addressed by a module
 * name string and an integer code, and keeps a cache of per-key gray-state flags. The getData
 * calls can throw DelegateException, which these helpers print and swallow, while runStaticAction
 * calls pass straight through. Gray-state flags come from JSON stored in CommonConfigSharedPref:
 * updateConfigMap parses it into sConfigMap, and getAppGrayState reads that map, building it first
 * if needed.
 */
package com.ralrobex.spaceplus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralrobex.spaceplus.base.config.CommonConfigSharedPref;
import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.delegate.DelegateException;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlPopWindowBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ModuleHelper {

    public static void launchQuickBoostActivity(Context context, String from) {
        try {
            // The from string is passed as an extra argument after the context, alongside code 8.
            CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boost", 8, null, context, from);
        } catch (DelegateException e) {
            e.printStackTrace();
        }
    }

    public static void statusConnected(Context context) {
        try {
            // Codes 100 and 101 on the quicknotifybar module go out the same way and differ only
            // in the code.
            CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.quicknotifybar", 100, null, context);
        } catch (DelegateException e) {
            e.printStackTrace();
        }
    }

    public static void statusBarUnbind(Context context) {
        try {
            CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.quicknotifybar", 101, null, context);
        } catch (DelegateException e) {
            e.printStackTrace();
        }
    }

    public static void correctUninstallAction() {
        CleanDelegate.getInstance().runStaticAction("com.ralrobex.spaceplus.module.appmgr", 11, null, null);
    }

    public static void launchAppMgrActivity(Context context) {
        // The context parameter is not passed on, so only the module name and code reach the
        // delegate.
        CleanDelegate.getInstance().runStaticAction("com.ralrobex.spaceplus.module.appmgr", 10, null, null);
    }

    public static void sendHideFloatViewEvent(int delay) {
        Bundle bundle = new Bundle();
        bundle.putInt("delay", delay);
        CleanDelegate.getInstance().runStaticAction("com.ralrobex.spaceplus.module.appmgr", 9, bundle, null);
    }

    public static void openBoostAccessSuccess() {
        CleanDelegate.getInstance().runStaticAction("com.ralrobex.spaceplus.module.boost", 0, null, null);
    }

    public static void sendBoostFloatViewMgrBC(String pkgName, int total, int progress) {
        Bundle bundle = new Bundle();
        bundle.putString("pkgName", pkgName);
        bundle.putInt("total", total);
        bundle.putInt("progress", progress);
        CleanDelegate.getInstance().runStaticAction("com.ralrobex.spaceplus.module.boost", 1, bundle, null);
    }

    public static void sendBoostFloatViewMgrFinishBC(boolean isAbnormal) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("abnormal", isAbnormal);
        CleanDelegate.getInstance().runStaticAction("com.ralrobex.spaceplus.module.boost", 2, bundle, null);
    }

    public static void saveConfig(CloudControlPopWindowBean.PopWindowOneKeySpeedBean popWindowOneKeySpeedBean) {
        // The bean is handed over as an extra argument after the two null slots, not inside a
        // Bundle.
        CleanDelegate.getInstance().runStaticAction("com.ralrobex.spaceplus.module.boostengine", 1, null, null, popWindowOneKeySpeedBean);
    }

    public static void detectStatusBarPullDownEvent() {
        CleanDelegate.getInstance().runStaticAction("com.ralrobex.spaceplus.module.quicknotifybar", 1, null, null);
    }

    public static String getSuperAccTips() {
        String result = "";
        try {
            Bundle bundle = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boostengine", 7, null);
            if (bundle != null) {
                result = bundle.getString("result");
            }
        } catch (DelegateException e) {
            e.printStackTrace();
        }
        // getString returns null when the bundle has no "result" entry, so that case, a null
        // bundle and a delegate failure all come back as an empty string.
        return null == result ? "" : result;
    }

    /**
     * 更新自升级apk文件夹地址
     */
    public static String getUpdateManagerSdCardExternalPath() {
        String path = "";
        try {
            Bundle b = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.cleaner", 104, null);
            // If getData returns null this line throws, and the catch of any Exception leaves path
            // empty. A bundle without a "path" entry instead yields null, so callers can get
            // either "" or null.
            path = b.getString("path");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static boolean getAppGrayState(Context context, String pkg) {
        // Once the map exists it is used as is and not reloaded here, so changes to the stored
        // JSON show only after updateConfigMap runs again.
        if (sConfigMap != null) {
            Boolean b = sConfigMap.get(pkg);
            Log.w("getGrayState", "from cache" + pkg + " : " + b);
            // A key absent from the map defaults to true for commonBatterySaver and abnormalApp
            // and to false otherwise. For example, with {"abnormalApp":false} cached, abnormalApp
            // gives false, commonBatterySaver gives true, and any other key gives false.
            if(b == null) {
                if("commonBatterySaver".equals(pkg)) {
                    return true;
                }
                if("abnormalApp".equals(pkg)) {
                    return true;
                }
            }
            return b != null ? b.booleanValue() : false;
        }
        // With no stored JSON the map stays null, so each later call reads the preferences again
        // and falls through to the defaults below.
        updateConfigMap(context);
        if (sConfigMap != null && !sConfigMap.isEmpty() && sConfigMap.containsKey(pkg)) {
            // Unboxing cannot meet null here: containsKey was checked, and updateConfigMap stores
            // only Booleans from optBoolean.
            return sConfigMap.get(pkg).booleanValue();
        }
        if("commonBatterySaver".equals(pkg)) {
            return true;
        }
        if("abnormalApp".equals(pkg)) {
            return true;
        }
        return false;
    }

    /**
     * Maps each key to its flag. It is built by updateConfigMap and stays null until the stored
     * JSON is first found non-empty.
     */
    private static Map<String, Boolean> sConfigMap;

    /**
     * Loads the stored gray-state JSON into the cached key/flag map.
     */
    public static void updateConfigMap(Context context) {
        try {
            String config = CommonConfigSharedPref.getInstanse(context).getAppGrayState();
            // An empty stored string leaves any existing map untouched rather than clearing it.
            if(!TextUtils.isEmpty(config)) {
                if (sConfigMap == null){
                    sConfigMap = new HashMap<>();
                } else {
                    // Because the map is cleared before parsing, a JSON error partway through
                    // leaves it empty or partly filled, and the catch below hides the error.
                    sConfigMap.clear();
                }
                JSONObject json = new JSONObject(config);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optBoolean yields false for a value it cannot read as a boolean, so such
                    // keys are stored as false rather than skipped.
                    Boolean value = json.optBoolean(key);
                    sConfigMap.put(key, value);
                }
            }

        } catch (Exception e) {
        }
    }
}
