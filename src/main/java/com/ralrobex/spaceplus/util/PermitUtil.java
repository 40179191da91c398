/*
 * Keeps the storage-permission state in a preferences file named "permit_inf", holding two boolean
 * flags read and written through SharePreferenceUtil. hasSdPermit asks the platform whether
 * READ_EXTERNAL_STORAGE is granted, and clears the stored "denied" flag whenever it is.
 */
package com.ralrobex.spaceplus.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * 授权工具类
 */
public class PermitUtil {

    /**
     * Returns null when SharePreferenceUtil hits an exception, so callers fall back to a default
     * themselves.
     */
    private static Object getValue(String key, Object obj, int type) {
        return SharePreferenceUtil.getValue("permit_inf", key, obj, type);
    }

    /**
     * 是否已获取SD卡读取权限
     */
    public static boolean hasSdPermit() {
        // Stays false if the check throws, for example when the context is not yet set.
        boolean bResult = false;
        try {
            if (ContextCompat.checkSelfPermission(BaseApplication.getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // A grant resets the denied flag, so a later revoke starts from a clean state.
                setSdAlwaysDenied(false);
                bResult = true;
            }
        } catch (Exception e) {
        }
        return bResult;
    }
    /**
     * 用户是否拒绝过一次SD卡权限
     */
    public static boolean isSdAlwaysDenied() {
        Object obj = getValue("sd_al_deni", false, SharePreferenceUtil.VALUE_TYPE_BOOLEAN);

        // Null means the read failed; that is treated as never denied.
        if (obj != null) {
            return (boolean) obj;
        } else {
            return false;
        }
    }

    /**
     * 设置用户是否拒绝过一次SD卡权限
     *
     * @param value
     */
    public static void setSdAlwaysDenied(boolean value) {
        saveValue("sd_al_deni", value, SharePreferenceUtil.VALUE_TYPE_BOOLEAN);
    }

    private static boolean isKeyExist(){
        Object obj = getValue("sd_clean_da", false, SharePreferenceUtil.VALUE_TYPE_BOOLEAN);
        if (obj != null) {
            return (boolean) obj;
        }
        return false;
    }

    /**
     * True while the "sd_clean_da" flag is absent or false, since the read defaults to false.
     */
    public static boolean isCleanData(){
        return !isKeyExist();
    }

    public static void setCleanData(boolean cleanData){
        saveValue("sd_clean_da", cleanData, SharePreferenceUtil.VALUE_TYPE_BOOLEAN);
    }

    private static void saveValue(String key, Object value , int type){
        SharePreferenceUtil.saveValue("permit_inf", key, value, type);
    }
}
