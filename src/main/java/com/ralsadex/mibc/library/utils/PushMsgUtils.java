/*
 * Reports the result of handling a push Message. It copies the message's action, id and type as
 * strings, adds the stored app id and a lock-screen flag, and sends the entity through
 * NetworkManager.pushMsg. Failures are only logged.
 */
package com.ralsadex.mibc.library.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.PushMsgEntity;
import com.ralsadex.mibc.library.push.Message;

public class PushMsgUtils {
  private static final String TAG = PushMsgUtils.class.getSimpleName();
  private static String appId;
  private static String pushtype;
  private static String pushId;
  private static String messageType;
  private static String lockScreenStatus;

  public static void uploadPushMsg(Context context, Message message, String messageResult) {
    try {
      // Unlike the PLog calls, this writes to the error log on every call, whatever the debug
      // setting.
      Log.e(TAG, "uploadPushMsg ");
      PushMsgEntity.Builder builder = new PushMsgEntity.Builder();
      String appId = PreferenceManager.getDefaultSharedPreferences(context)
          .getString("FIREBASEAPPLICATIONID", "0");
      String pushtype = String.valueOf(message.action);
      String pushId = String.valueOf(message.id);
      String messageType = String.valueOf(message.messageType);
      String lockScreenStatus = "";
      if (message.showOnLockScreen) {
        lockScreenStatus = "1";
      } else {
        lockScreenStatus = "2";
      }
      builder.appId(appId)
          .pushType(pushtype)
          .pushId(pushId)
          .messageType(messageType)
          .lockScreenStatus(lockScreenStatus)
          .messageResult(messageResult)
          .extra(context);
      // build() runs twice, once for this log line and once for the request, so two separate
      // entities are created.
      PLog.i(TAG, "uploadPushMsg result: %s", builder.build().toString());
      NetworkManager.getInstance().pushMsg(builder.build(), context);
    } catch (Exception e) {
      PLog.printStackTrace(e);
    }
  }
}
