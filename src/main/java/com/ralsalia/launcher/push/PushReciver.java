/*
 * Receives push broadcasts, stores update notices in the launcher preferences, and later shows
 * them in a dialog. onReceive handles only the "ACTION_MESSAGE" action: for an "update" push it
 * sets the showNotification flag and saves each language-keyed text. HasNotifation reads that
 * flag, and ShowNotifation clears it, picks the text for the device language, splits it into list
 * items and shows them through PushUpdateNotifacationView.
 */
package com.ralsalia.launcher.push;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.ralsadex.mibc.library.TclPusher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Utilities;
import com.ralsalia.report.ReportManager;

import java.util.ArrayList;
import java.util.Locale;

public class PushReciver extends BroadcastReceiver {
    private Bundle extra;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        switch (action) {
            case "ACTION_MESSAGE":
                // The extras are kept in a field and first joined into one "key : value" line per
                // entry, used only for the debug log.
                extra = intent.getExtras();
                String message = "";
                for (String key : extra.keySet()) {
                    message += key + " : " + extra.getString(key) + "\n";
                }
                Log.d("wxj6", "onReceive: " + message + "\n"+TclPusher.parseMessage(intent));
                String news = extra.getString("news", "");
                String push_tpye = extra.getString("push_tpye", "");
                // Only "update" pushes are stored; any other push_tpye, an absent one included
                // since it defaults to "", returns without touching preferences.
                if (push_tpye.equals("update")) {// for push update
                    SharedPreferences p = Utilities.getPrefs(context);
                    p.edit().putBoolean("showNotification", true).commit();
                    // Only keys equal to a language code known to the device are kept, each saved
                    // under that same code; commit() writes synchronously, once per key.
                    for (String key : extra.keySet()) {
                        if (isLanguageKey(key)) {
                            p.edit().putString(key, extra.getString(key)).commit();
                        }
                    }
                } else {
                    return;
                }

        }
    }

    /**
     * Clears the flag before building the dialog, so HasNotifation returns false from here on.
     */
    public static void ShowNotifation(Context context) {
        SharedPreferences p = Utilities.getPrefs(context);
        p.edit().putBoolean("showNotification", false).commit();
        Locale locale = Locale.getDefault();
        // Prefers the text stored under the device language code and falls back to the English one
        // when that is missing or empty.
        String describe = p.getString(locale.getLanguage(), "");
        if(TextUtils.isEmpty(describe)){
            describe=p.getString("en", "");
        }
        // split the ";"-separated description into list items
        ArrayList<String> listDescribe = new ArrayList<String>();
        // For "Fix A;Fix B;" the loop adds "Fix A" and "Fix B" and leaves "", which the check
        // below skips; empty inner parts, as in "A;;B", are kept as empty items.
        while(describe.indexOf(";")!= -1 &&describe.indexOf(";")!=describe.length()){
            listDescribe.add(describe.substring(0, describe.indexOf(";")));
            describe=describe.substring(describe.indexOf(";")+1, describe.length());
        }
        if(!"".equals(describe))
        listDescribe.add(describe);

        final AlertDialog.Builder b = new AlertDialog.Builder(
                context, R.style.push_notifacation_dialog);

        final PushUpdateNotifacationView dialogView = (PushUpdateNotifacationView) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.push_notification_view, null);
        dialogView.setListData(listDescribe);
        final AlertDialog dialog = b.create();
        dialogView.setOnClickButton(new PushUpdateNotifacationView.IOnClickButton() {

            @Override
            public void doOtherThing() {
                dialog.dismiss();
            }
        });
        ReportManager.getInstance().onEvent("launcher_update_push_notifaction_show");
        dialog.show();
        // The content view is set after show() because AlertDialog builds its own content when
        // first shown, which would otherwise replace this view.
        dialog.getWindow().setContentView(dialogView);
        // Only the current language's text is cleared, so the English fallback stays stored.
        p.edit().putString(locale.getLanguage(), "").commit();
        
    }
    /**
     * Returns true when the key equals the language code of any available locale, such as "en";
     * null or empty keys return false.
     */
    private static boolean isLanguageKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        for (Locale l : Locale.getAvailableLocales()) {
            if (key.equals(l.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    public static boolean HasNotifation(Context context){
        SharedPreferences p = Utilities.getPrefs(context);
        return p.getBoolean("showNotification", false);
    }
}
