/*
 * Builds the header attached to each log batch from device identifiers, app and OS versions,
 * network type and a cached country code.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import com.ralsadex.framework.util.AndroidUtil;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.utils.PhoneStateUtil;

import java.util.Locale;

public class LogDataBase {
    /**
     * Static values shared by every header: channel goes into s, and country holds the country
     * once a non-empty value has been read.
     */
    public static String channel = "yz";
    public static String country = "";
    public String ad;
    public String ai;
    public String b;
    public String g;
    public String hw;
    public String im;
    public String l;
    public double la;
    public double ln;
    public String m;
    public String mc;
    public String me;
    public String nw;
    public String o;
    public String p;
    public String s;
    public String sv;
    public String t;
    public String ve;
    public String vn;

    public static LogDataBase build() {
        // Uses LScreenManager.mRealContext, so build needs that context to be set, or the content
        // resolver call fails.
        Context context = LScreenManager.mRealContext;
        LogDataBase base = new LogDataBase();
        String imei = PhoneStateUtil.getIMEI();
        // A missing identifier is logged as "0", both here and for the IMSI, Android ID and MAC
        // below.
        base.me = TextUtils.isEmpty(imei) ? "0" : imei;
        base.ve = "" + AndroidUtil.getVersionCode(context);
        base.vn = AndroidUtil.getVersionName(context);
        base.l = Locale.getDefault().getLanguage();
        base.s = channel;
        base.o = "" + Build.VERSION.SDK_INT;
        base.m = Build.MODEL;
        base.b = Build.BRAND;
        // t is the build time in milliseconds, fixed when the header is built.
        base.t = "" + System.currentTimeMillis();
        base.ai = "YOUR_APP_ID";
        String imsi = PhoneStateUtil.getIMSI();
        base.im = TextUtils.isEmpty(imsi) ? "0" : imsi;
        base.nw = PhoneStateUtil.getNetworkType();
        base.hw = StatisticUtil.gethw();
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        base.ad = TextUtils.isEmpty(androidId) ? "0" : androidId;
        // Location is always reported as 0.0.
        base.ln = 0.0d;
        base.la = 0.0d;
        String mac = PhoneStateUtil.getMac();
        base.mc = TextUtils.isEmpty(mac) ? "0" : mac;
        base.sv = "";
        base.g = "";
        // The stored country is read only while the static cache is empty. A non-empty result
        // stays cached for later builds, while a null or empty result leaves p as "" and the
        // preference is read again on the next build.
        if (TextUtils.isEmpty(country)) {
            country = new ObjectSharedPreference(context, "LauncherLscreen").get("current_country", String.class);
            if (TextUtils.isEmpty(country)) {
                base.p = "";
            } else {
                base.p = country;
            }
        } else {
            base.p = country;
        }
        return base;
    }
}
