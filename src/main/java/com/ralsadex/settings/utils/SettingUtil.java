package com.ralsadex.settings.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Patterns;
import android.widget.Toast;

import com.ralsadex.settings.LauncherSetting;

/**
 * Helpers of the settings screens: channel (the manifest's CHANNEL meta-data), version, account
 * email, toasts and the store page.
 */
public class SettingUtil {
    /** Channel name the app-center builds carry in their CHANNEL meta-data. */
    public static final String APP_CENTER_CHANNEL = "appcenter";
    public static final String PROJECT_NAME = "launcher";

    /** The manifest's CHANNEL meta-data, or "" when it is missing. */
    public static String getChannelKey() {
        Context context = LauncherSetting.getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return info.metaData.get("CHANNEL").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getProjectName() {
        return PROJECT_NAME;
    }

    /** App-center builds must not send the user to the store. */
    public static boolean isAppCenterChannel() {
        return getChannelKey().toLowerCase().contains(APP_CENTER_CHANNEL);
    }

    /** Opens this app's page in the store, or in the browser when no store app is there. */
    public static void gotoAppDetail(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The first account name on the device that is an email address, or null. */
    public static String getEmail(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                if (account.name != null && Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (Exception e) {
            // no GET_ACCOUNTS permission
        }
        return null;
    }

    public static void toastShow(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** A longer toast for messages the user should read. */
    public static void toastSpecialShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
