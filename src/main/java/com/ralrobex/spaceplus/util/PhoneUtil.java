package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;

import com.ralsadex.mig.commonframework.base.BaseApplication;

/**
 * Facts about the device, read from the system.
 */
public class PhoneUtil {

    public static int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * The device's preferred ABI, e.g. "arm64-v8a".
     */
    public static String getCpuType() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    /**
     * Total bytes of the file system that holds path.
     */
    public static long getTotalExternalStorageSize(String path) {
        StatFs statFs = new StatFs(path);
        return statFs.getTotalBytes();
    }

    /**
     * The device's Android ID, which identifies this user on this device.
     */
    public static String getUserID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
