package com.ralsalia.launcher.commonset.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from any place that holds an Activity: a headless fragment is added
 * to the activity, makes the request and receives the answer, then removes itself.
 */
public class PermissionAssist extends Fragment {

    private static final String TAG = "PermissionAssist";
    private static final String KEY_REQUEST_CODE = "request_code";
    private static final String KEY_PERMISSIONS = "permissions";

    public interface PermissionListener {
        /** All asked permissions were granted. */
        void onSuccess(int requestCode, String[] permissions);

        /** At least one was refused; permissions holds the refused ones. */
        void onFailure(int requestCode, String[] permissions);

        /** Called last, after onSuccess or onFailure. */
        void finish(int requestCode, String[] permissions);
    }

    private PermissionListener mListener;

    public static boolean havePermission(Context context, String permission) {
        return context != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PermissionAssist newInstance(int requestCode) {
        PermissionAssist assist = new PermissionAssist();
        Bundle args = new Bundle();
        args.putInt(KEY_REQUEST_CODE, requestCode);
        assist.setArguments(args);
        return assist;
    }

    public void requestPermission(Activity activity, PermissionListener listener, String... permissions) {
        int requestCode = getArguments().getInt(KEY_REQUEST_CODE);
        mListener = listener;
        boolean allGranted = true;
        for (String permission : permissions) {
            if (!havePermission(activity, permission)) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            if (listener != null) {
                listener.onSuccess(requestCode, permissions);
                listener.finish(requestCode, permissions);
            }
            return;
        }
        getArguments().putStringArray(KEY_PERMISSIONS, permissions);
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(this, TAG + requestCode).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getArguments().getStringArray(KEY_PERMISSIONS);
        if (savedInstanceState == null && permissions != null) {
            requestPermissions(permissions, getArguments().getInt(KEY_REQUEST_CODE));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> refused = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        if (mListener != null) {
            if (refused.isEmpty() && permissions.length > 0) {
                mListener.onSuccess(requestCode, permissions);
            } else {
                mListener.onFailure(requestCode, refused.toArray(new String[refused.size()]));
            }
            mListener.finish(requestCode, permissions);
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
