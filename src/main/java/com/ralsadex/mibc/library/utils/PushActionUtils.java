/*
 * Records push actions, either sending each one at once through NetworkManager or appending it to
 * a queue kept in default shared preferences. The action code depends on whether the call came
 * from a time or language change or, failing that, on whether the app is in the foreground.
 * isNetworkAvailable decides between sending and queueing. logActive runs FAExt.checkActionTimes
 * on a new thread, but only while the screen is on.
 */
package com.ralsadex.mibc.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralsadex.faext.FAExt;
import com.ralsadex.mibc.PushLifecycleHandler;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.PushActionEntity;

public class PushActionUtils {
  private static String TAG = PushActionUtils.class.getSimpleName();

  /**
   * Passing true for isAppOnForeground forces queueing even when a network is connected.
   */
  public static void uploadPushAction(Context context, boolean isTimeOrLangChanged,
      boolean isAppOnForeground) {
    try {
      PushActionEntity.Builder builder = new PushActionEntity.Builder();
      SharedPreferences sharedPreferences =
          PreferenceManager.getDefaultSharedPreferences(context);
      // The app id defaults to "0" when FIREBASEAPPLICATIONID has not been stored.
      String appId = sharedPreferences.getString("FIREBASEAPPLICATIONID", "0");
      String action = "";
      if (isTimeOrLangChanged) {
        action = "30";
      } else {
        if (PushLifecycleHandler.isApplicationInForeground()) {
          action = "10"; //前台
        } else {
          action = "20";//后台
        }
      }
      PLog.i(TAG, "uploadPushAction action =  %s ", action);
      builder.appId(appId).action(action).extra(context);
      if (isAppOnForeground || !isNetworkAvailable(context)) {
        String actionReportString;
        // Entries are joined with "|" in one string: a queue holding A becomes A|B after B is
        // added.
        String logUploadInfo = sharedPreferences.getString("KEY_ACTION_REPORT_CONTEXT", "");
        if (TextUtils.isEmpty(logUploadInfo)) {
          actionReportString = builder.build().toJsonString();
        } else {
          actionReportString = logUploadInfo + "|" + builder.build().toJsonString();
        }
        sharedPreferences.edit()
            .putString("KEY_ACTION_REPORT_CONTEXT", actionReportString)
            .apply();
        PLog.i(TAG, "offline log = %s : ", actionReportString);
      } else {
        NetworkManager.getInstance().pushAction(builder.build());
      }
    } catch (Exception e) {
      PLog.printStackTrace(e);
    }
  }

public static boolean isNetworkAvailable(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Returns true only if some network reports CONNECTED; a missing service or a null list counts
    // as offline.
    if (cm == null) {
      return false;
    } else {
      NetworkInfo[] netInfos = cm.getAllNetworkInfo();
      if (netInfos != null) {
        for (int i = 0; i < netInfos.length; i++) {
          if (netInfos[i].getState() == NetworkInfo.State.CONNECTED) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public static void logActive(final Context context) {
    PLog.i(TAG, "logActive  ");
    if (ContextUtils.isScreenOn(context)) {
      new Thread() {
        @Override public void run() {
          FAExt.checkActionTimes(context);
        }
      }.start();
    }
  }
}
