/*
 * Device checks keyed only on Build.MODEL: the camera and MIUI checks test by substring, the
 * others by exact match.
 */
package com.ralrobex.spaceplus.base.utils;

import android.os.Build;
import android.text.TextUtils;

public class PhoneCompat {
    /**
     * Models are matched whole and case-insensitively, so "nexus 5x" counts, but a longer model
     * name that merely starts with one of these does not.
     */
    private static final String[] MODEL_QUICK_UNINSTALL = {
            "XT1085", "A520L", "6043D", "TCL-P688L", "Orange Roya", "5050A", "HUAWEI P7-L09",
            "HUAWEI NXT-AL10", "OPPO R7s", "SM-N9006", "HTC D820u", "Nexus 5X", "Lenovo K50-t3s"};

    private static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * OPPO手机适配，其他手机设置默认值true
     */
    public static boolean isCameraPermit() {
        String model = getPhoneModel();
        boolean permit = true;
        // Only models containing "OPPO" or "oppo" get false; mixed case such as "Oppo", and an
        // empty model, stay true.
        if (TextUtils.isEmpty(model) || (!model.contains("OPPO") && !model.contains("oppo"))) {
            permit = true;
        } else {
            permit = false;
        }
        return permit;
    }

    /**
     * MIUI手机适配，其他手机设置默认值false
     */
    public static boolean isMiui() {
        String model = getPhoneModel();
        boolean result = false;
        // A plain substring test: any model with "MI", "Mi" or "mi" anywhere counts, including one
        // that ends in "Premium".
        if (TextUtils.isEmpty(model) || (!model.contains("MI") && !model.contains("Mi") && !model.contains("mi"))) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isMeiZu() {
        String model = getPhoneModel();
        if (TextUtils.isEmpty(model) ) {
            return false;
        }
        if("M578CA".equals(model)) {
            return true;
        }
        return false;
    }

    /**
     * 手机型号一键卸载是否开放
     */
    public static boolean isQuickUninstallPermit() {
        // Below API 16 the answer is false whatever the model.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        boolean isPermit = false;
        String model = getPhoneModel();
        if (TextUtils.isEmpty(model)) {
            return isPermit;
        } else {
            for (int i = 0, len = MODEL_QUICK_UNINSTALL.length; i < len; i++) {
                if (model.equalsIgnoreCase(MODEL_QUICK_UNINSTALL[i])) {
                    isPermit = true;
                    break;
                }
            }
            return isPermit;
        }
    }
}
