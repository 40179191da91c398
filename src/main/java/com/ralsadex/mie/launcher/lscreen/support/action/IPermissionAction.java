/*
 * Holds the next action in a chain until one Android runtime permission is granted. When the child
 * runs, it asks this parent to interrupt. If the permission is denied, this action requests it
 * through the screen manager's activity, registers for the result and stops the child. A granted
 * result runs the child again. A refusal calls permissionDenied or permissionAlwaysDenied, which
 * subclasses override.
 */
package com.ralsadex.mie.launcher.lscreen.support.action;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralsadex.mig.commonframework.ui.permission.InnerOnRequestPermissionsResult;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;

public abstract class IPermissionAction extends IAction implements InnerOnRequestPermissionsResult {

    private String mRequestPermission;
    private final int mRequestCode;
    public boolean isNeedRequestPermission = true;

    public IPermissionAction(Context context, String permission) {
        this(context, permission, null);
    }

    public IPermissionAction(Context context, String permission, IAction parent) {
        super(context, parent);

        mRequestPermission = permission;
        if (TextUtils.isEmpty(permission)) {
            mRequestCode = 0;
        } else {
            // The request code comes from the permission name so a result can be matched to this
            // action. An empty or null permission gives code 0, which interrupt treats as nothing
            // to check.
            mRequestCode = Math.abs(permission.hashCode());
        }
    }

    public IPermissionAction(Context context, IAction parent) {
        this(context, null, parent);
    }

    public String getRequestPermission() {
        return mRequestPermission;
    }

    public void setNeedRequestPermission(boolean isNeedRequestPermission) {
        this.isNeedRequestPermission = isNeedRequestPermission;
    }

    @Override
    protected boolean interrupt() {
        // Below Android M, permissions are granted at install, so the child always runs.
        if (mRequestCode == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        int checkSelfPermission = ContextCompat.checkSelfPermission(context, mRequestPermission);
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            return false;
        } else if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {
            if (LScreenManager.getInstance().getActivity() == null) {
                LLog.e("PERMISSION_DENIED LScreenManager.getInstance().getActivity() == null");
            }
            // The child is stopped here and runs later only from onRequestPermissionsResult.
            doRequestPermission();
            permissionUnable();
            return true;
        }
        return false;
    }

    // 做的是权限申请相关的逻辑
    @TargetApi(Build.VERSION_CODES.M)
    public void doRequestPermission() {
        try {
            // With this flag off, a denial only stops the chain and calls permissionUnable,
            // without asking the user.
            if (isNeedRequestPermission) {
                LLog.e(mRequestPermission + " requestPermissions : " + mRequestCode);
                LScreenManager.getInstance().getActivity().requestPermissions(new String[]{mRequestPermission}, mRequestCode);
                // Registering routes the result to onRequestPermissionsResult, which unregisters
                // once the matching code arrives.
                LScreenManager.getInstance().addOnActivityPermissionsResults(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == mRequestCode) {
            LScreenManager.getInstance().removeOnActivityPermissionsResults(this);

            // Only the first entry is checked, and it must name this permission. Null or empty
            // arrays count as a refusal.
            if (permissions != null && permissions.length > 0 && mRequestPermission.equals(permissions[0])
                        && grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // 授权允许
                LLog.e(permissions[0] + " permission allowed");
                // Runs the child, whose run calls interrupt again; the permission is now granted,
                // so the child's action executes.
                doAction();
            } else {
                // deny the permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(LScreenManager.getInstance().getActivity(), mRequestPermission)) {
                    permissionDenied();
                } else {
                    permissionAlwaysDenied();
                }
            }
        }
    }

    @Override
    public void doAction() {
        runChild();
    }

    // 一直拒绝(即系统不会在弹出，需要弹出Snack通知用户手动授权)
    protected void permissionAlwaysDenied() {
        LLog.e(mRequestPermission + " permissionAlwaysDenied");
    }

    protected void permissionDenied() {
        LLog.e(mRequestPermission + " permissionDenied");
    }

    protected void permissionUnable() {
        LLog.e(mRequestPermission + " permissionUnable");
    }
}
