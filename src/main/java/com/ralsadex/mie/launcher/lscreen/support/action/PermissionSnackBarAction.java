/*
 * Permission gate that also shows a snackbar about the permission in the given view when the user
 * has refused and the system will no longer prompt.
 */
package com.ralsadex.mie.launcher.lscreen.support.action;

import android.content.Context;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.utils.SnackbarHelper;

public class PermissionSnackBarAction extends IPermissionAction {

    View mSnackParentView;

    public PermissionSnackBarAction(Context context, View parent, String permission) {
        super(context, permission);
        this.mSnackParentView = parent;
    }

    public PermissionSnackBarAction(Context context, View parent, String permission, IAction parentAction) {
        super(context, permission, parentAction);
        this.mSnackParentView = parent;
    }

    @Override
    protected void permissionAlwaysDenied() {
        super.permissionAlwaysDenied();
        // Without a view there is nothing to attach the bar to, so only the base log is written.
        if (mSnackParentView != null) {
            SnackbarHelper.showPermissionBar(mSnackParentView, getRequestPermission(), false);
        }
    }
}
