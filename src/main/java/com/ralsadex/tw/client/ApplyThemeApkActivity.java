/*
 * Applies a theme package handed over by an intent. It reads the theme path, manifest and
 * checksum, records the theme in the local database, optionally asks for confirmation, then writes
 * an apply request to a content provider and waits for a result. Database and content-resolver
 * work runs in order on a background HandlerThread through workHandler. Dialogs and the timeout
 * run on uiHandler, which is bound to the main thread because it is created during onCreate. The
 * outcome comes from a ContentObserver on the result URI or from a 20-second timeout message (what
 * 3), whichever arrives first; each path removes the other before showing a toast, and dismissing
 * that toast finishes the activity.
 */
package com.ralsadex.tw.client;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.hawk.common.ThemeManifest;
import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;
import com.ralsadex.hawk.contract.ThemeSwitchResultContract;
import com.ralsadex.tw.client.views.dialog.ApplyDialogBuilder;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.LoadingDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.core.base.PermissionUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;

public class ApplyThemeApkActivity extends Activity {
    /**
     * Whether to show the confirmation dialog before applying; it is read from the isNeedDialog
     * extra and is false when that extra is absent.
     */
    private boolean needDialog;
    private String themePath;
    /**
     * Checksum from the intent, passed unchanged to both the local database and the apply request;
     * a null or empty value makes doApplyTheme report failure.
     */
    private String md5;
    private com.ralsadex.hawk.common.ThemeManifest themeManifest;

    private BaseDialog loadingDialog;
    private BaseDialog applyDialog;
    /**
     * Non-null only while registered on the result URI; unregisterResultObserver sets it back to
     * null, and onChange checks it so a change delivered after unregistering is ignored.
     */
    private ContentObserver resultObserver;
    private Handler uiHandler;
    /**
     * Posts to handlerThread's looper, so its runnables run one at a time in posting order; the
     * save queued by saveThemeToDatabase therefore runs before the apply request from
     * doApplyTheme.
     */
    private Handler workHandler;
    private HandlerThread handlerThread;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing the timeout keep a late result or timeout from opening a
        // dialog on a destroyed activity; quitting the looper drops runnables still queued on the
        // worker.
        unregisterResultObserver();
        if (uiHandler != null) {
            uiHandler.removeMessages(3);
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A finish call inside initData takes effect only after onCreate returns, so the steps
        // below still run.
        initData();
        initHandlers();
        // Queued on the worker before any apply request, so the theme is recorded whether or not
        // the user later confirms.
        saveThemeToDatabase();
        if (needDialog) {
            showApplyDialog();
        } else {
            // Request code 1 marks a request made without the dialog; onRequestPermissionsResult
            // uses it to decide whether a denial finishes the activity.
            if (!PermissionUtils.checkExternalStoragePermission(this)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            } else {
                startApply();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty or short result array, as when the request is interrupted, finishes the
        // activity only for code 1; code 2 leaves the confirmation dialog open.
        if (grantResults.length < 2) {
            if (requestCode == 1) {
                finish();
            }
            return;
        }
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (needDialog) {
                showApplyDialog();
            } else {
                startApply();
            }
        }
        if (requestCode == 1 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
            finish();
        }
        // Code 2 comes from the dialog's apply button, so the dialog is hidden before applying; a
        // denial with code 2 leaves the dialog shown.
        if (requestCode == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            applyDialog.hide();
            startApply();
        }
    }

    private void showApplyDialog() {
        // Only onCancel calls dismiss, which reaches the finishing listener below; onApply calls
        // hide instead and goes on to apply.
        applyDialog = new ApplyDialogBuilder(this)
                .setOnApplyDialogClickListener(new ApplyDialogBuilder.OnApplyDialogClickListener() {
                    @Override
                    public void onApply() {
                        if (!PermissionUtils.checkExternalStoragePermission(ApplyThemeApkActivity.this)) {
                            ActivityCompat.requestPermissions(ApplyThemeApkActivity.this,
                                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                            "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        } else {
                            applyDialog.hide();
                            startApply();
                        }
                    }

                    @Override
                    public void onCancel() {
                        applyDialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ApplyThemeApkActivity.this.finish();
                    }
                })
                .create();
        applyDialog.show();
    }

    private void startApply() {
        showLoadingDialog();
        doApplyTheme();
    }

    private void showLoadingDialog() {
        // Built as not cancelable; it is closed only through dismissLoadingDialog when success,
        // failure or the timeout is reported.
        loadingDialog = new LoadingDialogBuilder(this)
                .setImage(R.drawable.tw_ic_loading)
                .setCancelable(false)
                .setMessage(R.string.tw_dialog_theme_applying)
                .create();
        loadingDialog.show();
    }

    private void initData() {
        Intent intent = getIntent();
        // Only this one apply-theme action is accepted; a missing or different action finishes the
        // activity before any extra is read.
        if (intent.getAction() == null || !intent.getAction().equals("com.ralsadex.launcherpro.action.APPLYTHEME")) {
            finish();
            return;
        }
        this.themePath = intent.getStringExtra("themePath");
        this.needDialog = intent.getBooleanExtra("isNeedDialog", false);

        // The extras class loader has to be set before getParcelableExtra so the ThemeManifest
        // class can be found when the bundle is unparceled.
        intent.setExtrasClassLoader(ApplyThemeApkActivity.class.getClassLoader());
        themeManifest = (com.ralsadex.hawk.common.ThemeManifest) intent.getParcelableExtra("themeManifest");
        if (themeManifest == null) {
            Log.w("ApplyThemeApkActivity", "initData: mThemeManifest == null");
            finish();
        }

        md5 = intent.getStringExtra("md5");
        if (md5 == null) {
            Log.w("ApplyThemeApkActivity", "initData: mMd5 == null");
            finish();
        }
    }

    private void initHandlers() {
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        onApplyTimeout();
                        break;
                    default:
                        break;
                }
            }
        };

        // Background-priority thread on which every workHandler runnable runs; onDestroy quits it.
        handlerThread = new HandlerThread("details", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    private void doApplyTheme() {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // These checks run on the worker thread but report failure through uiHandler,
                // because dialogs have to be shown on the main thread.
                if (themeManifest == null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showApplyFailed();
                            Log.e("ApplyThemeApkActivity", "doApplyTheme: apply failed: themeManifest == null");
                        }
                    });
                    return;
                }

                if (md5 == null || md5.equals("")) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showApplyFailed();
                        }
                    });
                    return;
                }

                String packageName = themeManifest.packageName;
                Uri uri = ThemeSwitchRequestContract.getContentUri(ApplyThemeApkActivity.this);
                // Treat the apply as failed if no result arrives in time
                uiHandler.sendEmptyMessageDelayed(3, 20 * 1000);
                // Registered before the update call, so a result written while or just after the
                // request is handled is still observed.
                registerResultObserver();
                ContentValues values = new ContentValues();
                values.put("filePath", themePath);
                values.put("md5", md5);
                values.put("packageName", packageName);
                // Theme type 0 matches the theme_type value the observer requires in the single
                // result row.
                values.put("theme_type", Integer.valueOf(0));
                // The returned row count is only logged; success or failure is decided by the
                // result observer or the timeout.
                int row = getContentResolver().update(uri, values, null, null);
                Log.d("ApplyThemeApkActivity", "row = " + row);
            }
        });
    }

    private void saveThemeToDatabase() {
        if (workHandler == null) {
            initHandlers();
        }
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null manifest skips the save; doApplyTheme reports its own failure for the
                // same case.
                if (themeManifest == null) {
                    Log.e("yokong", "applyThemeApkActivity mThemeManifest == null");
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("filePath", themePath);
                values.put("md5", md5);
                values.put("packageName", themeManifest.packageName);
                values.put("theme_type", Integer.valueOf(0));
                // The package name is the key: an existing entry is updated and a new one inserted
                // otherwise, each stamped with the current time in milliseconds as text.
                if (LocalTDBHelp.isInDatabase(themeManifest.packageName)) {
                    LocalTDBHelp.update(themeManifest, System.currentTimeMillis() + "", themePath, md5);
                } else {
                    LocalTDBHelp.insert(themeManifest, System.currentTimeMillis() + "", themePath, md5);
                }
            }
        });
    }

    private void registerResultObserver() {
        final Uri uri = ThemeSwitchResultContract.getContentUri(this);
        if (resultObserver == null) {
            // Created once and reused; its onChange callbacks are delivered on uiHandler, that is,
            // on the main thread.
            resultObserver = new ContentObserver(uiHandler) {
                public void onChange(boolean selfChange) {
                    if (resultObserver == null) {
                        return;
                    }
                    // The first change wins: the timeout is removed and the observer unregistered
                    // at once, so neither a later change nor the timeout can report a second
                    // outcome.
                    uiHandler.removeMessages(3);
                    unregisterResultObserver();

                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The query runs on the worker thread, keeping provider access off the
                            // main thread.
                            Cursor cursor = getContentResolver().query(uri,
                                    new String[]{"result", "theme_type"},
                                    null, null, null);
                            // The result table must hold exactly one row with theme_type 0.
                            // Otherwise the apply counts as failed.
                            int result = -1;
                            // Worked example: one row with theme_type 0 and result 0 gives
                            // success; a result of 3, two rows, or a null cursor leave a non-zero
                            // result and give failure.
                            if (cursor != null && cursor.getCount() == 1 && cursor.moveToNext()
                                    && cursor.getInt(1) == 0) {
                                result = cursor.getInt(0);
                            }
                            if (result == 0) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showApplySuccess();
                                    }
                                });
                            } else {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showApplyFailed();
                                    }
                                });
                            }
                            // Closed after the outcome is posted; the posted runnables do not
                            // touch the cursor.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    });
                }
            };
        }
        // notifyForDescendants is true, so changes to URIs below the result URI also trigger
        // onChange.
        getContentResolver().registerContentObserver(uri, true, resultObserver);
    }

    private void unregisterResultObserver() {
        if (resultObserver != null) {
            getContentResolver().unregisterContentObserver(resultObserver);
            resultObserver = null;
        }
    }

    /**
     * Runs on the main thread for message 3, 20 000 ms after the request; unregistering first
     * keeps a late result from showing a second dialog.
     */
    private void onApplyTimeout() {
        unregisterResultObserver();
        showApplyFailed();
    }

    private void dismissLoadingDialog () {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showApplyFailed() {
        dismissLoadingDialog();
        // Every failure path ends here; the activity finishes only when this toast is dismissed.
        new ToastDialog(ApplyThemeApkActivity.this).setMessage(R.string.tw_theme_apply_fail)
                .setOnToastDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ApplyThemeApkActivity.this.finish();
                    }
                })
                .show();
    }

    private void showApplySuccess() {
        dismissLoadingDialog();
        new ToastDialog(ApplyThemeApkActivity.this).setMessage(R.string.tw_theme_apply_success)
                .setOnToastDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ApplyThemeApkActivity.this.finish();
                        try {
                            // After finishing, a home intent is started so the device returns to
                            // the home screen.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            PackageManager packageManager =
                                    getApplicationContext().getPackageManager();
                            ResolveInfo launcherResolveInfo = packageManager.resolveActivity(intent, 0);

                            String curLauncherPkg =
                                    TWEnvHelp.getConfigLauncherPackageName(ApplyThemeApkActivity.this);

                            // When no home activity resolves, the intent is limited to the
                            // launcher package named in configuration.
                            if (launcherResolveInfo == null || launcherResolveInfo.activityInfo == null) {
                                intent.setPackage(curLauncherPkg);
                            } else if (!TextUtils.isEmpty(launcherResolveInfo.activityInfo.name)) {
                                launcherResolveInfo.activityInfo.packageName.equals(curLauncherPkg);
                            }
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w("ApplyThemeApkActivity", "error", e);
                        }
                    }
                })
                .show();
    }
}
