/*
 * Reacts to system broadcasts for the push SDK. A locale change starts a worker thread that
 * records a push action. If the device language also differs from the one saved under the global
 * setting push_lang, the thread fetches an FCM token and registers it through refreshToken.
 * refreshToken writes the new language back to push_lang only when WRITE_SECURE_SETTINGS is
 * granted, so without that permission isSameLang keeps returning false and every later locale
 * change registers the token again. A date change hands off to FAExt.checkCollectOn.
 */
package com.ralsadex.mibc.library.receiver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralsadex.faext.FAExt;
import com.ralsadex.mibc.library.internal.InitService;
import com.ralsadex.mibc.library.log.LogService;
import com.ralsadex.mibc.library.net.NetworkManager;
import com.ralsadex.mibc.library.net.entity.FcmRegisterEntity;
import com.ralsadex.mibc.library.utils.PLog;
import com.ralsadex.mibc.library.utils.PushActionUtils;

import java.util.Calendar;
import java.util.Locale;

public class SupportOReceiver extends BroadcastReceiver {
  private static final String TAG = SupportOReceiver.class.getSimpleName();

  @Override public void onReceive(Context context, Intent intent) {
    if (intent != null) {
      String action = intent.getAction();
      PLog.i(TAG, "receive action: %s ", action);
      switch (intent.getAction()) {
        case Intent.ACTION_LOCALE_CHANGED:
          // onReceive runs on the main thread and getToken below blocks on the network, so the
          // whole locale path runs on its own thread.
          new Thread(new Runnable() {
            @Override public void run() {
              try {
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                // outside 2:00-22:59 the action is only stored for later upload
                if (!(hour > 1 && hour < 23)){
                  PushActionUtils.uploadPushAction(context, true, true);
                }else {
                  PushActionUtils.uploadPushAction(context, true, false);
                }
                if (!isSameLang(context)) {
                  try {
                    // getInstance throws when the default app has not been initialized; the catch
                    // initializes it so that the later getInstance call succeeds.
                    FirebaseApp.getInstance();
                  } catch (Exception e) {
                    FirebaseApp.initializeApp(context);
                  }
                  // Options saved by InitService take precedence; the default app's options are
                  // used only when none can be read.
                  FirebaseOptions options = InitService.deserializeOptions(context);
                  if (options == null) {
                    options = FirebaseApp.getInstance().getOptions();
                  }
                  String token =
                      FirebaseInstanceId.getInstance().getToken(options.getGcmSenderId(), "FCM");
                  // An empty or null token skips registration and leaves push_lang unchanged, so
                  // the next locale change tries again.
                  if (!TextUtils.isEmpty(token)) {
                    refreshToken(token, options, context);
                  }
                }
              } catch (Exception e) {
                // Any failure in the thread, including the token fetch, is recorded through
                // LogService and printed rather than thrown.
                LogService.LogReport.record(context,
                    -1, "sdklog", 101,
                    e);
                PLog.printStackTrace(e);
              }
            }
          }).start();
          break;
        case Intent.ACTION_DATE_CHANGED:
          FAExt.checkCollectOn(context);
          break;
        default:
          break;
      }
    }
  }

  private void refreshToken(String token, FirebaseOptions options, Context context) {
    PLog.i(TAG, "token refresh : %s ", token);
    FcmRegisterEntity fcmRegisterEntity = new FcmRegisterEntity.Builder().token(token)
        .appId(options.getApplicationId())
        .extra(context)
        .build();
    NetworkManager.getInstance().fcmTokenRegister(context,fcmRegisterEntity);
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED){
      Settings.Global.putString(context.getContentResolver(), "push_lang",
          Locale.getDefault().getLanguage());
    }
  }

  /**
   * TextUtils.equals treats a null push_lang as different from any language, so before push_lang
   * is first written this returns false and a refresh runs.
   */
  private boolean isSameLang(Context context) {
    String pushLang = Settings.Global.getString(context.getContentResolver(), "push_lang");
    return TextUtils.equals(Locale.getDefault().getLanguage(),pushLang);
  }
}
