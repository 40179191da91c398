/*
 * Uses the permission step as the head of a chain for one permission. It keeps the view, the
 * permission and the Activity in its own fields, which hide the parent's fields of the same names.
 * Ordinary denials reach the child's denied hook only while requesting is enabled; always-denied
 * handling is inherited unchanged.
 */
package com.ralsadex.mig.commonframework.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

public class PermissionSnackBarAction extends IPermissionAction {

    private Handler mHandler = new Handler();
    protected String mPermissionRequest = "";
    View mSnackParentView;
    String mRequestPermission;
    Context mContext;

    public PermissionSnackBarAction(final Activity context, final View aSnackParentView,
            final String aRequestPermission) {
        // The two-argument constructor gives no parent, so this node starts a chain.
        super(context, aRequestPermission);
        mSnackParentView = aSnackParentView;
        mRequestPermission = aRequestPermission;
        mContext = context;
    }

    public String getmPermissionRequest() {
        return mPermissionRequest;
    }

    @Override
    protected void permissionAlwaysDenied() {
        super.permissionAlwaysDenied();
    }

    @Override
    protected void permissionDenied() {
        // When requesting is off, the child's denied hook is not called.
        if (isRequest == true) {
            super.permissionDenied();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
