/*
 * Shows an editable JSON text dialog for a string key and keeps two static maps: jsonMap holds the
 * JSON text for each key, and fragmentMap tracks which keys have an open dialog. Text is stored
 * with putJson, and launch opens the dialog preloaded with it. The OK button writes the edited
 * text back under the same key, and getJson reads and removes it. isRunning stays true from launch
 * until the fragment is destroyed, so the text can still change while it is true.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class HttpInterruptDialogFragment extends DialogFragment {
    static final String TAG = "HttpInterrupt";
    
    public static Map<String, String> jsonMap = new HashMap<>();

    public static Map<String, HttpInterruptDialogFragment> fragmentMap = new HashMap<>();

    public static void putJson(String key, String json) {
        jsonMap.put(key, json);
    }

    /**
     * Reads and removes in one step, so a second call for the same key returns null.
     */
    public static String getJson(String key) {
        String json = jsonMap.get(key);
        jsonMap.remove(key);
        return json;
    }

    public static boolean isRunning(String key) {
        return fragmentMap.containsKey(key);
    }

    public static void launch(String key) {
        try {
            if (LScreenManager.getInstance() == null) {
                // With no LScreenManager to host the dialog, all stored JSON is discarded, not
                // just this key's.
                jsonMap.clear();
                return;
            }
            Context context = LScreenManager.getInstance().getContext();
            // A plugin wrapper is unwrapped to its platform context before the cast to Activity.
            Activity activity = (Activity) (context instanceof PluginContextWrapper ? ((PluginContextWrapper)context).getPlatformContext() : context);
            Fragment frag = activity.getFragmentManager().findFragmentByTag("DialogFragment");
            // Only one dialog is shown under the shared tag. An earlier one is removed, but its
            // key stays in fragmentMap until that fragment's onDestroy runs.
            if (frag != null) {
                activity.getFragmentManager().beginTransaction().remove(frag).commit();
            }
            HttpInterruptDialogFragment fragment = new HttpInterruptDialogFragment();
            // Registered before show, so isRunning is already true when the dialog appears. The
            // entry is removed again if show throws.
            fragmentMap.put(key, fragment);
            Bundle bundle = new Bundle();
            bundle.putString("key", key);
            fragment.setArguments(bundle);
            // Any failure, including a context that is not an Activity, is logged and no dialog
            // appears.
            try {
                fragment.show(activity.getFragmentManager(), "DialogFragment");
            } catch (Throwable t) {
                fragmentMap.remove(key);
                throw t;
            }
        } catch (Throwable t) {
            Logger.d(TAG, "launch failed: " + t);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        // The key is read from the arguments bundle, so it survives the fragment being recreated.
        // A key with no entry gives null, which leaves the field empty.
        editText.setText(jsonMap.get(getArguments().getString("key")));
        return new AlertDialog.Builder(getActivity())
                .setTitle("修改JSON")
                .setView(editText)
                .setPositiveButton(
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Overwrites the stored text; Cancel leaves the earlier value in
                                // jsonMap untouched.
                                putJson(getArguments().getString("key"), editText.getText().toString());
                            }
                        })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends isRunning for this key.
        fragmentMap.remove(getArguments().getString("key"));
        Logger.d(TAG, "onDestory");
    }
}
