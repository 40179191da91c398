package com.ralsadex.mibc.common.library;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsadex.mibc.common.library.utils.DeviceIdUtils;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;

import java.nio.charset.Charset;

/**
 * Common device fields of the reports: device ids are sent encoded (Base64 of their UTF-8 bytes,
 * no line breaks), never in plain text.
 */
public class TCommon {

    /** Null or empty input gives null, so the field is left out of the report. */
    public static String encodeData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /** The encoded device id (the Wi-Fi MAC), or null when it cannot be read. */
    public static String getEI() {
        Context context = CommonApplicationUtils.getCommonApplicationContext();
        if (context == null) {
            return null;
        }
        return encodeData(DeviceIdUtils.getDeviceId(context));
    }

    public static String getVersionName() {
        Context context = CommonApplicationUtils.getCommonApplicationContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
