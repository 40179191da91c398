/*
 * Shows a snackbar that asks for a permission and has a settings button. The message text is
 * chosen from the permission name, and the button calls IntentUtil.gotoSettings. If building or
 * showing the snackbar throws, a long toast is shown and the settings screen is opened instead.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.widgets.InnSnackbar;

public class SnackbarHelper {

    public static void showPermissionBar(View v,String permission, boolean mIsAttached){
        // Phone text is the default, so any permission not listed below, for example CAMERA, gets
        // the phone message.
        int strId = R.string.permission_request_phone;
        if(Manifest.permission.READ_PHONE_STATE.equals(permission)){
            strId = R.string.permission_request_phone;
        } else if(Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)){
            strId = R.string.permission_request_location;
        } else if(Manifest.permission.READ_CALENDAR.equals(permission)){
            strId = R.string.permission_request_agenda;
        } else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
            strId = R.string.permission_request_storage;
        }
        try {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.gotoSettings(LScreenManager.getInstance().getContext());
                }
            };
            Activity activity = LScreenManager.getInstance().getActivity();
            // When mIsAttached is false, the snackbar gets a null view and v is not used.
            if(mIsAttached) {
                new InnSnackbar(activity, v, LScreenManager.getInstance().getContext().getResources().getString(strId), LScreenManager.getInstance().getContext().getResources().getString(R.string.permission_settings),clickListener).show();
            } else{
                new InnSnackbar(activity, null, LScreenManager.getInstance().getContext().getResources().getString(strId), LScreenManager.getInstance().getContext().getResources().getString(R.string.permission_settings),clickListener).show();
            }
        } catch (Throwable t){
            t.printStackTrace();
            ToastHelper.showRealLongToast(LScreenManager.getInstance().getContext(),R.string.permission_request_all);
            IntentUtil.gotoSettings(LScreenManager.getInstance().getContext());
        }
    }
}
