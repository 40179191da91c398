/*
 * Opens a fixed external cleaner package when it is installed, and otherwise sends the user to
 * that package's store listing. In both cases it reports an event through the LogMgr handler when
 * one is set. isCleanInstalled picks the branch, and startGooglePlay tries the market scheme
 * first, then the web listing, and shows a toast when neither can be handled.
 */
package com.ralrobex.spaceplus.base.view.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.widget.Toast;

import com.ralsadex.mie.launcher.lscreen.statistics.CleanEventUtil;
import com.ralsadex.mie.launcher.lscreen.statistics.ILogHandler;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataEvent;
import com.ralsadex.mie.launcher.lscreen.statistics.LogMgr;

public class SuperCleanHelper {

    public static void startSuperClean(Activity context, String srcEntrance) {
        // The handler may be null, and both branches then skip logging without affecting the
        // launch.
        ILogHandler logHandler = LogMgr.getInstance().getHandler();
        if (isCleanInstalled(context)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.apps.go.clean.boost.master", "com.ralrobex.spaceplus.main.SplashActivity"));
            context.startActivity(intent);

            if (logHandler != null) {
                // The static outType is set before the event is built; this branch uses "12" and
                // the fifth genCleanEvent argument "2", while the store branch uses "8" and "1".
                LogDataEvent.outType="12";
                logHandler.onEvent(CleanEventUtil.genCleanEvent(srcEntrance,"","","2","2","5"));
            }
        } else {
            startGooglePlay(context, "com.apps.go.clean.boost.master");
            if (logHandler != null) {
				LogDataEvent.outType = "8";
				logHandler.onEvent(CleanEventUtil.genCleanEvent(srcEntrance, "", "", "2", "1", "5"));
            }
        }
    }

    public static boolean isCleanInstalled(Context context) {
        String className = "com.apps.go.clean.boost.master";
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // empty catch leaves packageInfo null, so the method returns false instead of failing.
            packageInfo = context.getPackageManager().getPackageInfo(className, 0);
        } catch (NameNotFoundException e) {
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private static void startGooglePlay(Activity context, String packagerName) {
        Intent intent = null;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packagerName));
        // resolveActivity returns null when no installed activity handles the intent, so checking
        // first keeps startActivity from throwing ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            // The same intent is reused with only its data replaced, so the fallback keeps
            // ACTION_VIEW.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packagerName));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "have not bower", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
