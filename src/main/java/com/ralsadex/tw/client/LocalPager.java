/*
 * Runs the local page of the theme store, with a list of local themes, a list of local wallpapers,
 * and entries to the full local lists, download manager and feedback. onCreate inflates the
 * layout, wires the click handlers and starts a background thread, and the lifecycle callbacks
 * pass pause, resume and recycle on to both list views and record page statistics. Picking the
 * system theme entry asks for confirmation and then runs applyTheme. applyTheme writes a switch
 * request on the work thread, watches the result URI and arms a 20 second timeout. The outcome
 * either opens the home screen or dismisses the loading dialog and shows a failure toast.
 */
package com.ralsadex.tw.client;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.hawk.common.MultiUserUtil;
import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;
import com.ralsadex.hawk.contract.ThemeSwitchResultContract;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.ConfirmDialogBuilder;
import com.ralsadex.tw.client.views.dialog.LoadingDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.core.base.TActivityState;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.WallpaperSizeUtil;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.core.common.statistics.selrorix.SelroRixStatisticConstants;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.ThemeItem;
import com.ralsadex.tw.tw.theme.ThemeSet;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;

public class LocalPager extends TActivityState implements View.OnClickListener {

    private static final String PAGE_NAME = "LocalPager";

    /**
     * Request code passed to startActivityForResult when the download manager is opened from
     * onClick.
     */
    public static final int REQUEST_DOWNLOAD_MANAGER = 101;

    /**
     * Message that fires when no apply result arrives in time; onChange removes it when a result
     * does arrive.
     */
    private static final int MSG_DELAY_NOTIFY_APPLY_THEME_FAIL = 1;

    private View mRootView;

    private Activity mActivity;

    private MineThemeView mLocalTheme;

    private MineWallpaperView mLocalWallPaper;

    /**
     * Non-cancelable loading dialog shown while a theme is applied; launchHomeLauncher or
     * dismissApplyDialogAndShowFail closes it.
     */
    private BaseDialog mApplyDialog;

    /**
     * Runs the content-provider update and the result query off the looper of mHandler.
     */
    private Handler mWorkHandler;

    private HandlerThread mWorkThread;

    /**
     * Non-null only while an apply result is awaited; onChange checks it so a second notification
     * after unregistering does nothing.
     */
    private ContentObserver mApplyFinishObserver;

    /**
     * Confirmation dialog for resetting to the system theme, built on first use and then reused.
     */
    private BaseDialog mResetThemeDialog;

    /**
     * Bound to the looper of the thread that runs onCreate; receives the timeout message, the
     * observer callbacks and the posted UI updates.
     */
    private Handler mHandler;

    /**
     * Created on the first failure and reused for later failures.
     */
    private ToastDialog mToastDialog;

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Each branch records a click statistic and opens one screen; only the download manager is
        // started for a result.
        if (v.getId() == R.id.rl_local_wallpaper_title) {
            StatisticsMethod.countLocalWallpaperAllClick(mActivity);
            Intent i = new Intent(mActivity, LocalWallpaperActivity.class);
            mActivity.startActivity(i);
        } else if (v.getId() == R.id.rl_local_theme_title) {
            StatisticsMethod.countLocalThemeAllClick(mActivity);
            Intent i = new Intent(mActivity, LocalThemeActivity.class);
            mActivity.startActivity(i);
        } else if (v.getId() == R.id.rl_download_manage) {
            StatisticsMethod.countDownloadManagerClick(mActivity);
            Intent i = new Intent(mActivity, DownloadManagerActivity.class);
            mActivity.startActivityForResult(i, REQUEST_DOWNLOAD_MANAGER);
            MIBCStatisticsImp.onEvent("theme_local_download_click", null);
        } else if (v.getId() == R.id.tw_rl_feedback) {
            Intent i = new Intent(mActivity, FeedbackActivity.class);
            mActivity.startActivity(i);
            MIBCStatisticsImp.onEvent("theme_local_feedback_click", null);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        mRootView = inflater.inflate(R.layout.tw_pager_local, null);

        initViews(mRootView);

        // The thread is kept in mWorkThread so onDestroy can quit it; work posted after that point
        // will not run.
        HandlerThread workHandlerThread = new HandlerThread("theme operator", Process.THREAD_PRIORITY_BACKGROUND);

        workHandlerThread.start();

        mWorkThread = workHandlerThread;
        mWorkHandler = new Handler(workHandlerThread.getLooper());

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DELAY_NOTIFY_APPLY_THEME_FAIL: {
                        handleApplyFailure();
                    }
                    break;
                }
            }
        };
    }

    @Override
    public void onPause() {
        StatisticsApi.onPageEnd(mActivity, PAGE_NAME);
        mLocalTheme.pause();
        mLocalWallPaper.pause();
    }

    @Override
    public void onRecycle() {
        mLocalTheme.recycle();
        mLocalWallPaper.recycle();
    }

    @Override
    public void onResume() {
        mLocalTheme.resume();
        mLocalWallPaper.resume();

        StatisticsApi.onPageStart(mActivity, PAGE_NAME);
        StatisticsApi.onEvent(mActivity, "theme_store_mine_pager");
    }

    @Override
    public void onDestroy() {
        // Clearing pending messages first keeps the 20 second timeout from showing a failure toast
        // after the page is gone.
        mHandler.removeCallbacksAndMessages(null);
        unregisterApplyFinishObserver();
        mWorkThread.quit();
    }

    private void handleApplyFailure() {
        // Dropping the observer first means a late result notification cannot also report an
        // outcome.
        unregisterApplyFinishObserver();
        dismissApplyDialogAndShowFail();
    }

    private void dismissApplyDialogAndShowFail() {
        if (mApplyDialog != null) {
            mApplyDialog.dismiss();
        }
        showApplyFailToast();
    }

    private void showApplyFailToast()
    {
        if (mToastDialog == null) {
            mToastDialog = new ToastDialog(mActivity);
        }
        mToastDialog.setMessage(R.string.tw_theme_apply_fail).show();
    }

    private void unregisterApplyFinishObserver() {
        if (mApplyFinishObserver != null) {
            TWEnvHelp.getContentResolver().unregisterContentObserver(mApplyFinishObserver);
            mApplyFinishObserver = null;
        }
    }

    private void launchHomeLauncher() {
        if (mApplyDialog != null) {
            mApplyDialog.dismiss();
        }

        try {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);

            // Asks the package manager which activity handles the home intent by default.
            ResolveInfo defaultResolveInfo = mActivity.getApplicationContext()
                    .getPackageManager().resolveActivity(homeIntent, 0);
            String launcherPackageName = TWEnvHelp.getConfigLauncherPackageName(mActivity);

            // When nothing resolves as the default home, the intent is limited to the configured
            // launcher package; otherwise it is started unchanged.
            if (defaultResolveInfo == null || defaultResolveInfo.activityInfo == null) {
                homeIntent.setPackage(launcherPackageName);
            } else if (!TextUtils.isEmpty(defaultResolveInfo.activityInfo.name)) {
                defaultResolveInfo.activityInfo.packageName.equals(launcherPackageName);
            }

            mActivity.startActivity(homeIntent);
        } catch (Exception e) {
            Log.w("DEBUG", "error", e);
        }
    }

    private void initViews(View mRootView) {
        mRootView.findViewById(R.id.rl_download_manage).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_local_wallpaper_title).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_local_theme_title).setOnClickListener(this);
        mRootView.findViewById(R.id.tw_rl_feedback).setOnClickListener(this);
        //主题获取
        mLocalTheme = (MineThemeView) mRootView.findViewById(R.id.rv_local_theme);
        mLocalTheme.setOnItemClickListener(new MineThemeView.OnItemClickListener() {
            @Override
            public void onItemClick(TWPath path, int position) {
                if (path == null) {
                    return;
                }
                // On projects that handle the system theme, the entry at path /LT/item/0 is
                // treated as the system theme and goes through the reset confirmation instead of
                // the details screen.
                if (ProjectConfig.handlerSystemTheme() && StringUtils.equals(path.toString()
                        , TWPath.fromString("/LT/item").getChild("0").toString())) {
                    if (mResetThemeDialog != null) {
                        mResetThemeDialog.show();
                    } else {
                        ConfirmDialogBuilder.OnConfirmDialogClickListener listener
                                = new ConfirmDialogBuilder.OnConfirmDialogClickListener() {
                            @Override
                            public void onCancel() {
                                mResetThemeDialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                // The theme is applied before the confirmation dialog is
                                // dismissed; applyTheme shows its own loading dialog.
                                applyTheme();
                                mResetThemeDialog.dismiss();
                            }
                        };
                        mResetThemeDialog = new ConfirmDialogBuilder(mActivity)
                                .setMessage(mActivity.getResources().
                                        getString(R.string.tw_dialog_reset_theme_message))
                                .setOnConfirmDialogClickListener(listener)
                                .create();
                        mResetThemeDialog.show();
                    }
                } else {
                    Intent intent = new Intent(mActivity, ThemeDetailsActivity.class);
                    // The item is looked up by path and cast to ThemeItem; a null result here
                    // would fail at getThemeId.
                    ThemeItem item = (ThemeItem) TWEnvHelp.getTWDataManager().getTWObject(path);
                    // An update id from the theme view takes precedence over the item's own theme
                    // id, so the details screen opens the updated theme when one exists.
                    String updateThemeId = mLocalTheme.getUpdateThemeId(path);
                    if (updateThemeId == null) {
                        intent.putExtra("theme_id", item.getThemeId());
                    } else {
                        intent.putExtra("theme_id", updateThemeId);
                    }
                    intent.putExtra("theme_package_name", item.getPackageName());
                    mActivity.startActivity(intent);
                    MIBCStatisticsImp.onEvent("theme_local_theme_click", null);
                }
            }
        });
        // The combo path joins the default themes and all local themes into a single set for the
        // list.
        ThemeSet themeSet = TWEnvHelp.getTWDataManager().getThemeSet( "/LT/combo/{/LT/default,/LT/all}");
        mLocalTheme.setThemeSet(themeSet);
        //壁纸获取
        final WallpaperSet wallpaperSet = TWEnvHelp.getTWDataManager().getWallpaperSet(
                "/LW/combo/{/LW/default,/LW/all}");
        mLocalWallPaper = (MineWallpaperView) mRootView.findViewById(R.id.rv_local_wallpaper);
        //设置动态高度
        int height = (int) WallpaperSizeUtil.getWallpaperHeight((int) WallpaperSizeUtil.getWallpaperWidth());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mLocalWallPaper.setLayoutParams(layoutParams);
        mLocalWallPaper.setWallpaperSet(wallpaperSet);
        mLocalWallPaper.setOnItemClickListener(new MineWallpaperView.OnItemClickListener() {
            @Override
            public void onItemClick(TWPath path, int position) {
                if (path == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, WallpaperDetailsActivity.class);
                // The details screen gets the set path, the item path and its index, so it can
                // page through the same wallpaper set.
                intent.putExtra("wallpaper_set_path", wallpaperSet.getPath().toString());
                intent.putExtra("wallpaper_item_path", path.toString());
                intent.putExtra("wallpaper_item_index", position);
                mActivity.startActivity(intent);
                MIBCStatisticsImp.onEvent("theme_local_wallpaper_click", null);
            }
        });
    }

    private void registerApplyFinishObserver() {
        final Uri uri = ThemeSwitchResultContract.getContentUri(mActivity);
        if (mApplyFinishObserver == null) {
            // Built on mHandler, so onChange runs on that handler's thread, the same one that
            // handles the timeout message.
            mApplyFinishObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    if (mApplyFinishObserver == null) {
                        return;
                    }
                    // Removing the timeout and unregistering before the query ensures exactly one
                    // outcome per apply: either this result or the timeout failure.
                    mHandler.removeMessages(MSG_DELAY_NOTIFY_APPLY_THEME_FAIL);
                    unregisterApplyFinishObserver();
                    // The cursor query runs on the work thread, and the UI reaction is posted back
                    // to mHandler.
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Cursor cursor = TWEnvHelp.getContentResolver()
                                    .query(uri, new String[] {
                                            "result",
                                            "theme_type"
                                    }, null, null, null);

                            // Result stays -1 unless the cursor holds exactly one row whose
                            // theme_type column (index 1) is 0. For example, row (result 0,
                            // theme_type 0) opens the home screen; row (1, 0), row (0, 2), an
                            // empty cursor or a null cursor all show the failure toast.
                            int result = -1;
                            if (cursor != null && cursor.getCount() == 1 && cursor.moveToNext()
                                    && cursor.getInt(1) == 0) {
                                result = cursor.getInt(0);
                            }

                            if (result == 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        launchHomeLauncher();
                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissApplyDialogAndShowFail();
                                    }
                                });
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    });
                }
            };
        }

        // Called even when an observer already exists, in which case the pending observer is
        // reused; descendant URIs also trigger it.
        TWEnvHelp.getContentResolver().registerContentObserver(uri, true, mApplyFinishObserver);
    }

    private void applyTheme() {
        // Only the device owner user may apply; any other user gets the failure toast and a
        // failure count, and no dialog or request is made.
        if (!MultiUserUtil.isOwner(mActivity)) {
            showApplyFailToast();
            StatisticsMethod.countApplyThemeFail(mActivity);
            return;
        }
        mApplyDialog = new LoadingDialogBuilder(mActivity)
                .setImage(R.drawable.tw_ic_loading)
                .setCancelable(false)
                .setMessage(R.string.tw_dialog_theme_applying)
                .create();
        mApplyDialog.show();
        // Preference writing, observer registration and the provider update all run on the work
        // thread, so the UI thread only shows the dialog.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // When selrorix statistics are enabled, the stored package_name is cleared to an
                // empty string before applying.
                if (SelroRixStatisticConstants.getIsEnable()) {
                    SharedPreferences sms = mActivity.getApplicationContext()
                            .getSharedPreferences("selrorix_statistic", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sms.edit();
                    edit.putString("package_name", "");
                    edit.apply();
                }

                final Uri uri = ThemeSwitchRequestContract.getContentUri(mActivity);

                // Armed before the update, so it is set even when the update throws
                // IllegalArgumentException, and a fast result can still remove it.
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_NOTIFY_APPLY_THEME_FAIL,
                        20000L);
                registerApplyFinishObserver();

                // The request names the internal theme source with no checksum, the configured
                // launcher package and theme_type 0, the same type the result query requires.
                ContentValues cv = new ContentValues();

                cv.put("filePath", "app_internal");
                cv.put("md5", (String) null);
                cv.put("packageName", TWEnvHelp.getConfigLauncherPackageName(mActivity));
                cv.put("theme_type", 0);

                LocalTDBHelp.getSelectThemePackageName(mActivity);
                try {
                    // If the update throws IllegalArgumentException, it is only logged; the armed
                    // timeout later reports the failure through handleApplyFailure.
                    mActivity.getContentResolver().update(uri, cv, null, null);
                } catch (IllegalArgumentException e) {
                    Log.w("LocalPager", "exception", e);
                }
            }
        });
    }

}
