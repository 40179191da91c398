/*
 * Asks for permission to read external storage and, once it is granted, opens JunkActivity and
 * finishes. A tap on perm_click either requests the permission through an IAction or, after an
 * earlier permanent denial, opens this app's system settings page with a tip overlay and sets
 * isToSetting. The next onResume sees that flag and checks again without prompting, so granting
 * the permission in settings leads on to JunkActivity. PermitUtil holds the always-denied and
 * clean-data flags that choose between the two paths.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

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
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.view.clean.PermissionTipsView;
import com.ralsadex.mig.commonframework.ui.permission.IAction;
import com.ralsadex.mig.commonframework.ui.permission.PermissionSnackBarAction;

public class PermissionRequestActivity extends BaseActivity {

    private Handler mHandler = new Handler();
    private boolean isToSetting = false;
    /**
     * Read from the "from" extra on create and on each new intent; empty when the extra is absent.
     */
    private String mFrom = "";

    public static void launch(Context context) {
        ActivityUtil.launch(context, PermissionRequestActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_permiss_request);
        initView();
        handIntent(getIntent());
    }

    private void handIntent(Intent intent) {
        if (intent != null) {
            // A new intent without the extra resets the value instead of keeping the previous one.
            if (intent.hasExtra("from")) {
                mFrom = intent.getStringExtra("from");
            } else {
                mFrom = "";
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from settings triggers a check, and the flag is cleared afterwards so
        // later resumes do nothing.
        if (isToSetting) {
            checkPermission();
            isToSetting = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the tip overlay that launchSettingAndTips may have left showing.
        CustomToast.getInstance().hideView();
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.perm_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermitUtil.isSdAlwaysDenied()) {//之前拒绝过并且勾选又"不在提示"
                    // After a permanent denial the settings page is opened instead of a prompt;
                    // isToSetting makes onResume check again on return.
                    launchSettingAndTips();
                    isToSetting = true;

                } else {
                    requestAndroidMPerrmision();
                }

            }
        });
    }

    /**
     * Returns "" when mEntries is null; getFunEntry and getBackKey follow the same rule.
     */
    private String getEntry() {
        if (mEntries == null) {
            return "";
        }
        return mEntries.pageEntry;
    }

    private String getFunEntry() {
        if (mEntries == null) {
            return "";
        }
        return mEntries.funEntry;
    }

    private String getBackKey() {
        if (mEntries == null) {
            return "";
        }
        return mEntries.backKey;
    }

    public void requestAndroidMPerrmision() {
        // Unlike checkPermission, which passes false, this action is marked as a request.
        mPermissionSnackBarAction = new PermissionSnackBarAction(this, null, Manifest.permission.READ_EXTERNAL_STORAGE);
        mPermissionSnackBarAction.setIsRequest(true);
        mIAction = new IAction(this, mPermissionSnackBarAction) {
            @Override
            public void doAction() {
                // Granted: open JunkActivity, close this screen and set the clean-data flag in
                // PermitUtil.
                ActivityUtil.launch(context, JunkActivity.class);
                PermissionRequestActivity.this.finish();
                PermitUtil.setCleanData(true);

            }

            @Override
            protected void doActionDenied() {
                PermissionRequestActivity.this.finish();
            }

            @Override
            protected void doActionAlwaysDenied() {


                // On MIUI with the clean-data flag set, a permanent denial goes to settings.
                // Otherwise the denial is recorded so that the next tap goes straight to settings,
                // and the screen closes.
                if (PhoneCompat.isMiui() && PermitUtil.isCleanData()) {

                    PermissionRequestActivity.this.launchSettingAndTips();
                    PermissionRequestActivity.this.isToSetting = true;
                } else {
                    PermitUtil.setSdAlwaysDenied(true);
                    PermissionRequestActivity.this.finish();
                }
            }
        };
        mIAction.run();
    }

    private void launchSettingAndTips() {
        Intent intent = new Intent();
        // Restricted to the system settings package and pointed at this app's details page through
        // a package URI.
        intent.setPackage("com.android.settings");
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // NO_HISTORY keeps the settings page out of the back stack, so leaving it returns here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ActivityUtil.launch(this, intent);
        // The tip appears 200 ms after settings is launched and receives the page entry, which is
        // empty when mEntries is null.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionTipsView permissTip = PermissionTipsView.createView(PermissionRequestActivity.this, getEntry());
                CustomToast.getInstance().showView(permissTip, true, 270532768);
            }
        }, 200);
    }

    private void checkPermission() {
        mPermissionSnackBarAction =
                new PermissionSnackBarAction(this, null, Manifest.permission.READ_EXTERNAL_STORAGE);
        //"不在提示"为trun的时候，不在征询
        mPermissionSnackBarAction.setIsRequest(false);
        mIAction =
                new IAction(this, mPermissionSnackBarAction) {
                    @Override
                    public void doAction() {
                        // Only doAction is overridden here, and unlike the click path it does not
                        // set the clean-data flag.
                        ActivityUtil.launch(context, JunkActivity.class);
                        PermissionRequestActivity.this.finish();
                    }
                };
        mIAction.run();
    }
}
