/*
 * Keeps the user's privacy-consent state in a private shared-preferences file and hands the
 * consent request itself to PrivacyPolicySDK. getInstance lazily builds the singleton from the
 * common application context through init, which initializes the SDK before the constructor
 * fetches it. Two boolean flags are stored: whether consent was granted (default false) and
 * whether the dialog should still be shown (default true). requestUserDataPermissions passes the
 * detected country, the app name and a policy string to the SDK along with the caller's listener.
 */
package com.ralsalia.launcher.commonset.privacy;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.faext.PrivacyPolicySDK;
import com.ralsalia.launcher.commonset.R;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;

import java.util.Locale;

public class PrivacyUtil {

    static final String PRIVACY_PERMISSON = "PRIVACY_PERMISSON";
    /**
     * The stored key string differs from the constant's name; changing either key string loses
     * values already saved on devices.
     */
    static final String NEED_SHOW_PRIVACY_DIALOG = "NEED_SHOW_PRIVACY_DIALOG_WITH_AD";

    public SharedPreferences sp;
    private PrivacyPolicySDK mPrivacyPolicySDK;

    private Context context;

    private static volatile PrivacyUtil instance;

    /**
     * Prefers the SIM's ISO country code and falls back to the default locale's country when the
     * SIM value is null or empty, e.g. an empty SIM value with a default locale of en_US yields
     * "US".
     */
    private String getCountry() {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = phoneManager.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        Log.d("wxj5", "PrivacyUtil :getCountry: " + country);
        return country;
    }

    /**
     * MODE_PRIVATE keeps the flags readable only by this app; the SDK instance fetched here is the
     * one init has already initialized.
     */
    private PrivacyUtil(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("PrivacyShared", Context.MODE_PRIVATE);
        mPrivacyPolicySDK = PrivacyPolicySDK.getInstance();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from both calling init.
     */
    public static PrivacyUtil getInstance() {
        if (instance == null) {
            synchronized (PrivacyUtil.class) {
                if (instance == null) {
                    init(CommonApplicationUtils.getCommonApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Takes the first three IMSI digits, the mobile country code, and returns an empty string when
     * the subscriber ID is null, empty or shorter than three characters.
     */
    private String getMccId() {
        String mccId = "";
        String imsi = getSubscriberId(context);
        if (!TextUtils.isEmpty(imsi) && imsi.length() >= 3) {
            mccId = imsi.substring(0, 3);
        }
        Log.d("wxj0", "getMccId:= " + mccId);
        return mccId;
    }

    private static String getSubscriberId(Context context) {
        // From Android 6.0 READ_PHONE_STATE is a runtime permission, so without it this returns
        // null instead of querying the telephony service.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionDenied = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED;
            if (permissionDenied) {
                return null;
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
        return telephonyManager.getSubscriberId();
    }

    /**
     * The SDK is initialized first because the constructor fetches its instance; each call builds
     * a new PrivacyUtil and replaces the stored singleton.
     */
    public static void init(Context context) {
        PrivacyPolicySDK.getInstance().init(context);
        instance = new PrivacyUtil(context);
    }

    public void setNeedShowPrivacyDialog(boolean show) {
        // commit writes synchronously, so the flag is persisted before this method returns.
        sp.edit().putBoolean(NEED_SHOW_PRIVACY_DIALOG, show).commit();
    }

    public boolean needShowPrivacyDialog() {
        // Defaults to true, so the dialog is wanted on first run until false is stored.
        return sp.getBoolean(NEED_SHOW_PRIVACY_DIALOG, true);
    }

    public boolean hasPrivacyPermission() {
        return sp.getBoolean(PRIVACY_PERMISSON, false);
    }

    public void setPrivacyPermisson(boolean permission) {
        sp.edit().putBoolean(PRIVACY_PERMISSON, permission).commit();
    }

    public void requestUserDataPermissions(Activity activity, PrivacyPolicySDK.OnRequestPermissionsListener listener) {
        // The app name is read through the activity's application, while the policy string is read
        // through the context held by this singleton.
        mPrivacyPolicySDK.requestUserDataPermissions(activity, getCountry(),
                activity.getApplication().getString(R.string.app_name), context.getString(R.string.launcher_pravity), true, listener);
    }
}
