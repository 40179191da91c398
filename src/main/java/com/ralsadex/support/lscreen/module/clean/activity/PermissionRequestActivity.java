/*
 * Shows a prompt screen for the storage read permission and sends the user on from it. Tapping the
 * prompt either requests the permission or, once an always-denied result has been recorded, opens
 * this app's system settings page with a guide overlay. isToSetting is set whenever settings were
 * opened, so the next onResume runs a check pass whose granted action opens JunkActivity and
 * closes this screen. Each pass builds a fresh PermissionSnackBarAction and IAction and runs it at
 * once.
 */
package com.ralsadex.support.lscreen.module.clean.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ralrobex.spaceplus.base.BaseActivity;
import com.ralrobex.spaceplus.base.utils.PhoneCompat;
import com.ralrobex.spaceplus.junk.JunkActivity;
import com.ralrobex.spaceplus.util.ActivityUtil;
import com.ralrobex.spaceplus.util.CustomToast;
import com.ralrobex.spaceplus.util.PermitUtil;
import com.ralsadex.mig.commonframework.ui.permission.IAction;
import com.ralsadex.mig.commonframework.ui.permission.PermissionSnackBarAction;
import com.ralsadex.support.lscreen.R;
import com.ralsadex.support.lscreen.module.clean.view.PermissionTipsView;

/**
 * <p>
 *     android 6.0动态权限请求页面
 * </p>
 *
 */
public class PermissionRequestActivity extends BaseActivity {

    /**
     * Main-thread handler used to delay showing the tips overlay until after the settings page has
     * been started.
     */
    private Handler mHandler = new Handler();
    /**
     * Set when the settings page is opened; read and cleared by the next onResume.
     */
    private boolean isToSetting = false;
    private String mFrom = "";

    /**
     * Runs after coming back from settings; its granted action opens JunkActivity and finishes
     * this screen, and no denial handlers are overridden here.
     */
    private void checkPermission() {

        mPermissionSnackBarAction = new PermissionSnackBarAction(this,
                null, Manifest.permission.READ_EXTERNAL_STORAGE);
        //只检查权限,不发起请求
        mPermissionSnackBarAction.setIsRequest(false);
        mIAction = new IAction(this, mPermissionSnackBarAction) {

            @Override
            public void doAction() {
                ActivityUtil.launch(context, JunkActivity.class);
                PermissionRequestActivity.this.finish();
            }

        };
        mIAction.run();
    }

    /**
     * Returns an empty string when mEntries is null, so callers never get null; the two getters
     * below follow the same rule.
     */
    private String getBackKey(){
        if(mEntries == null) return "";
        return mEntries.backKey;
    }

    private String getEntry(){
        if(mEntries == null) return "";
        return mEntries.pageEntry;
    }

    private String getFunEntry(){
        if(mEntries == null) return "";
        return mEntries.funEntry;
    }

    private void initView(){
        findViewById(R.id.perm_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once an always-denied result is recorded, the user is sent to settings instead
                // of being asked again, and isToSetting makes onResume recheck on return.
                if(PermitUtil.isSdAlwaysDenied()){
                    launchSettingAndTips();
                    isToSetting = true;
                    return;
                }
                requestAndroidMPerrmision();
            }
        });
    }

    /**
     * Static entry point that starts this screen through ActivityUtil.
     */
    public static void launch(Context context) {
        ActivityUtil.launch(context, PermissionRequestActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_permiss_request);
        initView();
        // handIntent also runs from onNewIntent, so a reused instance picks up a fresh from extra.
        handIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reached on the return from the settings page; clearing the flag stops later resumes from
        // repeating the check.
        if(isToSetting){
            checkPermission();
            isToSetting = false;
        }
    }


    @Override
    protected void onDestroy() {
        // Hides the tips overlay so it does not stay on screen after this activity is gone.
        CustomToast.getInstance().hideView();
        super.onDestroy();
    }

    /**
     * 请求存储权限
     */
    public void requestAndroidMPerrmision() {
        // Full request pass: granted opens the junk screen, finishes this one and records
        // setCleanData(true); a plain denial just finishes this screen.
        mPermissionSnackBarAction = new PermissionSnackBarAction(this,
                null, Manifest.permission.READ_EXTERNAL_STORAGE);
        mPermissionSnackBarAction.setIsRequest(true);
        mIAction = new IAction(this, mPermissionSnackBarAction) {

            @Override
            public void doAction() {
                ActivityUtil.launch(context, JunkActivity.class);
                PermissionRequestActivity.this.finish();
                PermitUtil.setCleanData(true);
            }

            @Override
            protected void doActionAlwaysDenied() {
                // On MIUI, when setCleanData(true) was recorded earlier, an always-denied result
                // opens settings with the guide instead of being stored, so sdAlwaysDenied stays
                // unset.
                if (PhoneCompat.isMiui() && PermitUtil.isCleanData()){
                    launchSettingAndTips();
                    isToSetting = true;
                    return;
                }
                // Stored so that the next tap on the prompt skips the request and goes straight to
                // settings.
                PermitUtil.setSdAlwaysDenied(true);
                PermissionRequestActivity.this.finish();
            }

            @Override
            protected void doActionDenied() {
                PermissionRequestActivity.this.finish();
            }
        };
        mIAction.run();
    }

    private void launchSettingAndTips() {
        // 打开本应用的系统设置详情页,并延时显示操作引导
        Intent intent = new Intent();
        // The settings package, the details action and a package: URI built from this app's name
        // select this app's own details page; the flags keep that page out of history and recents.
        intent.setPackage("com.android.settings");
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityUtil.launch(this, intent);
        // The 200 ms delay shows the overlay only after the settings launch has been issued; the
        // overlay is built with getEntry().
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomToast.getInstance().showView(PermissionTipsView.createView(PermissionRequestActivity.this,getEntry()), true, 270532768);
            }
        }, 200);
    }


    /**
     * A null intent leaves mFrom as it was; an intent without a from extra resets it to empty.
     */
    private void handIntent(Intent intent){
        if(intent != null){
            if(intent.hasExtra("from")){
                mFrom = intent.getStringExtra("from");
            }else{
                mFrom = "";
            }
        }
    }
}
