/*
 * Guards one step of the chain behind a single Android runtime permission. As a parent, its
 * interrupt checks the permission and, when it is missing on API 23 or later, can ask the Activity
 * for it while blocking the child. The reply comes in through onRequestPermissionsResult, matched
 * by a request code derived from the permission name. A grant runs doAction, which runs the child;
 * a denial calls the child's denied or always-denied hook instead. This object sits in its
 * listener list only while a request is pending.
 */
package com.ralsadex.mig.commonframework.ui.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.util.PublishVersionManager;

import java.util.ArrayList;

/**
 * 权限申请行为
 */

public class IPermissionAction extends IAction implements InnerOnRequestPermissionsResult {

    private final String TAG = "IPermissionAction";
    private String mRequestPermission;

    private ArrayList<InnerOnRequestPermissionsResult> mPermissionsResults;

    private ArrayList<InnerOnRequestPermissionsResult> mRemovedPermissionsResults;

    private final int mRequestCode;

    /**
     * When false, a missing permission still blocks the child, but no system request is made, so
     * no result callback follows.
     */
    public boolean isRequest = true;
    public boolean isDeniedBefore = false;
    public Context mContext;

    public IPermissionAction(Activity aContext, String aRequestCode) {
        this(aContext, aRequestCode, null);
    }

    public IPermissionAction(Activity aContext, IAction aParent) {
        this(aContext, null, aParent);
    }

    public IPermissionAction(Activity aContext, String request, IAction aParent) {
        super(aContext, aParent);
        mContext = aContext;
        mRequestPermission = request;
        mPermissionsResults = new ArrayList<>();
        mRemovedPermissionsResults = new ArrayList<>();

        // A null or empty permission gives request code 0, which interrupt treats as nothing to
        // check, so the child runs.
        if (TextUtils.isEmpty(request)) {
            mRequestCode = 0;
        } else {
            // The same permission name always maps to the same code, which lets the reply be
            // matched to this object.
            mRequestCode = Math.abs(request.hashCode());
        }
    }

    /**
     * Returns null when the stored context is missing or is not an Activity.
     */
    private Activity getActivity() {
        if (mContext != null && mContext instanceof Activity) {
            return (Activity)mContext;
        }
        return null;
    }

    public void addOnActivityPermissionsResults(
            InnerOnRequestPermissionsResult aOnActivityPermissionsResult) {
        if (mPermissionsResults != null)
            mPermissionsResults.add(aOnActivityPermissionsResult);
    }

    @Override
    public void doAction() {
        runChild();
    }

    public String getRequestPermission(){
        return mRequestPermission;
    }

    /**
     * Returning true blocks the child; returning false lets it run immediately.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean interrupt() {
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "interrupt！");
        }
        if (mRequestCode == 0) {
            //handle null pointer
            return false;
        }
        // Below API 23, permissions are granted at install time, so nothing blocks.
        if (PmUtil.getVersionSDKINT() < Build.VERSION_CODES.M) {
            return false;
        }

        int permissionState = ContextCompat.checkSelfPermission(context, mRequestPermission);

        if (PackageManager.PERMISSION_GRANTED == permissionState) {
            //有该权限，可以使用
            return false;
        } else {
            if (getActivity() == null && DebugUtils.isDebug()) {
                NLog.e(TAG, "PERMISSION_DENIED LScreenManager.getInstance().getActivity() == null");
            }
            //PERMISSION_DENIED
            if (DebugUtils.isDebug()) {
                NLog.e(TAG, isRequest + "");
            }
            if (isRequest == true) {
                if (DebugUtils.isDebug()) {
                    NLog.e(TAG, "没有相应权限,申请权限！");
                }
                try {
                    // The child is not run here; it runs later from the grant callback.
                    getActivity().requestPermissions(new String[] {mRequestPermission}, mRequestCode);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                // This object is registered only after the request call returns, so if the call
                // throws ActivityNotFoundException the child runs and no pending entry is left.
                addOnActivityPermissionsResults(this);
            } else {
                if (DebugUtils.isDebug()) {
                    NLog.e(TAG, "没有相应权限,系统设置不去申请权限！");
                }
            }
            // The child is blocked whether or not a request was sent.
            return true;
        }
    }

    public boolean isRequest() {
        return isRequest;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, "得到系统反馈申请权限结果" + requestCode);
        }
        // Replies carrying any other request code are ignored. Only the first permission and the
        // first grant result are examined.
        if (requestCode == mRequestCode) {
            removeOnActivityPermissionsResults(this);
            if (permissions != null && permissions.length > 0
                    && mRequestPermission.equals(permissions[0])) {
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //获得权限
                    if (DebugUtils.isDebug()) {
                        NLog.e(TAG, permissions[0] + "获取到系统权限回调");
                    }
                    doAction();
                } else if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    //未获得权限
                    if (DebugUtils.isDebug()) {
                        NLog.e(TAG, permissions[0] + "未获取到系统权限回调");
                    }
                    // If the system would show no rationale after a denial, the denial is treated
                    // as permanent. Otherwise it is treated as an ordinary denial.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(context, mRequestPermission)) {
                        permissionAlwaysDenied();
                    } else {
                        permissionDenied();
                    }
                }
            }
        }
    }

    protected void permissionAlwaysDenied() {
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, mRequestPermission + " permissionAlwaysDenied");
        }
        // With no child there is nobody to notify. In test builds this raises an exception; in
        // other builds it is ignored.
        if (getChild() == null) {
            if (PublishVersionManager.isTest()) {
                throw new RuntimeException("getChild() == null");
            }
        } else {
            getChild().doActionAlwaysDenied();
            return;
        }
    }

    protected void permissionDenied() {
        if (DebugUtils.isDebug()) {
            NLog.e(TAG, mRequestPermission + " permissionDenied");
        }
        if (getChild() == null) {
            if (PublishVersionManager.isTest()) {
                throw new RuntimeException("getChild() == null");
            }
        } else {
            getChild().doActionDenied();
            return;
        }
    }

    public void removeOnActivityPermissionsResults(
            InnerOnRequestPermissionsResult aOnActivityPermissionsResult) {
        if (mPermissionsResults != null && mRemovedPermissionsResults != null) {
            // remove drops only the first match, so the loop clears duplicate registrations of the
            // same listener.
            while (mPermissionsResults.remove(aOnActivityPermissionsResult)) {
                // drop every registration of this listener
            }
        }
    }

    public void setIsRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }
}
