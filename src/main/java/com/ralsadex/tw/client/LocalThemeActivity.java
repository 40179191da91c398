/*
 * Lists installed themes in a recycler and opens a theme's details on tap. It also offers batch
 * deletion through a selection mode, a reset to the system theme, and import of theme packages
 * from a local folder. A SinglePathLock selection manager drives the UI: its state callbacks swap
 * the footer and title buttons, and its selected paths feed the delete job. Slow work runs off the
 * main thread, either on the shared thread pool (delete, import, applied check) or on a private
 * HandlerThread (theme switch request and result query), and results are posted back through
 * mHandler on the main looper. Applying a theme writes a request through a content provider and
 * waits up to 20 seconds for a change on the result URI, then goes to the home screen or shows a
 * failure toast.
 */
package com.ralsadex.tw.client;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gallery3d.util.Future;
import com.android.gallery3d.util.FutureListener;
import com.android.gallery3d.util.ThreadPool;
import com.ralsadex.hawk.common.DigestUtils;
import com.ralsadex.hawk.common.MultiUserUtil;
import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.common.ThemeManifest;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;
import com.ralsadex.hawk.contract.ThemeSwitchResultContract;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.CheckDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ConfirmDialogBuilder;
import com.ralsadex.tw.client.views.dialog.LoadingDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.core.base.BaseActivity;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.ThreadPoolHelp;
import com.ralsadex.tw.tw.theme.ThemeItem;
import com.ralsadex.tw.tw.theme.ThemeSet;
import com.ralsadex.tw.tw.theme.PathFilter;
import com.ralsadex.tw.tw.theme.ThemeItemCache;
import com.ralsadex.tw.tw.theme.SinglePathLock;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;
import com.ralsadex.tw.tw.theme.local.LocalThemeRecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Local theme activity.
 */
public class LocalThemeActivity extends BaseActivity
        implements View.OnClickListener, LocalThemeRecyclerView.ItemClickListener {

    /**
     * Message code whose delivery means the theme switch result did not arrive in time; onChange
     * removes it when a result comes.
     */
    private static final int MSG_DELAY_NOTIFY_APPLY_THEME_FAIL = 1;
    /**
     * Message code for showing the deleting dialog; deleteSelectedThemes sends it with a 200 ms
     * delay and removes it when done, so the dialog only appears for deletions that take longer
     * than that.
     */
    private static final int MSG_SHOW_PROGRESS_DIALOG = 101;

    private ImageView mDeleteImage;
    private TextView mCheckAllText;
    private TextView mDeleteText;
    private TextView mCancelText;

    private LocalThemeRecyclerView mLocalThemeRecycler;

    /**
     * Owns the selection state; built in initSelectionManager and handed to the recycler, which
     * reads it to draw checked items.
     */
    private SinglePathLock mSelectionManager;

    /**
     * Loading dialog shown while a theme switch is in progress; dismissed by onApplyFailed or
     * exitToHome.
     */
    private BaseDialog mApplyDialog;
    /**
     * Confirmation dialog shown when the selection includes the applied theme; rebuilt on each
     * delete request.
     */
    private BaseDialog mDialog;
    /**
     * Deleting progress dialog, created only when the delayed message fires and reset to null
     * after deletion.
     */
    private BaseDialog mDeleteDialog;
    /**
     * Reset-to-system-theme dialog, built on first use and reused afterwards.
     */
    private BaseDialog mResetThemeDialog;

    /**
     * Observer of the switch result URI; non-null only between registration and unregistration,
     * and onChange relies on that to ignore notifications after a timeout.
     */
    private ContentObserver mApplyFinishObserver;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main looper; worker and pool threads post UI work here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAY_NOTIFY_APPLY_THEME_FAIL :
                    onApplyTimeout();
                    break;
                case MSG_SHOW_PROGRESS_DIALOG :
                    initPanels();
                    // The deleting dialog is built only at this point, so deletions that finish
                    // within 200 ms never show it.
                    mDeleteDialog = new LoadingDialogBuilder(initPanels())
                            .setImage(R.drawable.tw_ic_loading)
                            .setMessage(TWEnvHelp.getResources().getString(R.string.tw_common_deleting))
                            .setCancelable(false)
                            .create();
                    mDeleteDialog.show();
                    break;
            }
        }
    };

    /**
     * Running import job; non-null while an import is in progress, so a second long press on the
     * title is ignored.
     */
    private Future<Object> mTask;
    /**
     * Set together with mHoldScreenTouch by setHoldInput; while true, key and touch events to this
     * activity are consumed without being dispatched.
     */
    private boolean mHoldKeyEvent;
    private boolean mHoldScreenTouch;
    private ToastDialog mToastDialog;

    /**
     * Background-priority thread for theme switch requests and result queries; quit in onDestroy.
     */
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true while holding marks the event handled, so the back key and every other
        // key are ignored until the flag is cleared.
        return mHoldKeyEvent || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mHoldScreenTouch || super.dispatchTouchEvent(ev);
    }

    /**
     * Called when back key or indicator is clicked.
     */
    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves selection mode; the activity finishes only on a
        // later press.
        if (mSelectionManager.isSelecting()) {
            mSelectionManager.stopSelection();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called when a title or footer button is clicked.
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id: back icon, delete icon (enter selection), cancel text (leave
        // selection), select-all text, delete text.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
            return;
        }

        if (v.getId() == R.id.iv_edit) {
            StatisticsMethod.countLocalThemeBatchDelete(this);
            mSelectionManager.startSelection();
            return;
        }

        if (v.getId() == R.id.tv_edit) {
            StatisticsMethod.countLocalThemeCancel(this);
            mSelectionManager.stopSelection();
            return;
        }

        if (v.getId() == R.id.tv_check_all) {
            StatisticsMethod.countLocalThemeSelectAll(this);
            // Acts as a toggle: when every item is selected it clears the selection, otherwise it
            // selects all, and updateCheckAllText then flips the label.
            if (!mSelectionManager.isAllSelected()) {
                mSelectionManager.selectAll();
            } else {
                mSelectionManager.clearSelection();
            }

            updateCheckAllText();
            return;
        }

        if (v.getId() == R.id.tv_delete) {
            confirmDelete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleLayout(R.layout.tw_title_local_theme);
        setContentLayout(R.layout.tw_content_local_theme);
        setHeadBgColor(ContextCompat.getColor(this, R.color.white));
        setContentBgColor(ContextCompat.getColor(this, R.color.tw_common_bg_color));
        initViews();

        // The worker thread is started here and its looper handed to mWorkHandler; applyTheme
        // posts its request and the result query to it.
        HandlerThread thread = new HandlerThread("theme operator", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mWorkThread = thread;

        mWorkHandler = new Handler(thread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quit() drops messages still queued on the worker looper, so a pending switch request or
        // result query is discarded if the activity is destroyed first.
        mWorkThread.quit();
    }

    /**
     * Called when item is long clicked.
     */
    @Override
    public void onLongClick(TWPath itemPath) {
        StatisticsMethod.countLocalThemeLongClick(this);

        // A null path still counts as a long click in statistics, but changes no selection and
        // does not vibrate.
        if (itemPath == null) {
            return;
        }

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        mSelectionManager.modify(itemPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The recycler and the local file check helper are paused here and restarted in onResume,
        // following the activity's own lifecycle.
        mLocalThemeRecycler.refresh();
        TWEnvHelp.getLocalFileCheckHelp().pause();
        StatisticsApi.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocalThemeRecycler.start();
        TWEnvHelp.getLocalFileCheckHelp().resume();
        StatisticsApi.onResume(this);
    }

    private void enterSelectionMode() {
        // Shows the footer with select-all and delete, wires their clicks here, and swaps the
        // delete icon for the cancel text in the title. mCheckAllText and mDeleteText are only
        // looked up here, so the methods that update them rely on selection mode having been
        // entered first.
        setFooterLayout(R.layout.tw_footer_local_theme);
        mCheckAllText = (TextView) findViewById(R.id.tv_check_all);
        mCheckAllText.setOnClickListener(this);
        mDeleteText = (TextView) findViewById(R.id.tv_delete);
        mDeleteText.setOnClickListener(this);
        mDeleteImage.setVisibility(View.GONE);
        mCancelText.setVisibility(View.VISIBLE);
        mLocalThemeRecycler.getAdapter().notifyDataSetChanged();
    }

    private void exitSelectionMode() {
        // Removes the footer, restores the title icons and resets the delete text to its disabled
        // default, so the next entry starts with no count shown.
        setFooterLayout(0);
        mDeleteImage.setVisibility(View.VISIBLE);
        mCancelText.setVisibility(View.GONE);
        mDeleteText.setText(getResources().getString(R.string.tw_common_delete));
        mDeleteText.setEnabled(false);
        mLocalThemeRecycler.getAdapter().notifyDataSetChanged();
    }

    private int getSelectedCount() {
        return mSelectionManager.getSelectedCount();
    }

    /**
     * Redraws the items so check marks match the selection, then updates the delete label and its
     * enabled state. Example: with 3 selected the label becomes the delete string followed by "( 3
     * )" and is enabled; with 0 it is the plain string and disabled.
     */
    private void updateSelectionUi() {
        mLocalThemeRecycler.getAdapter().notifyDataSetChanged();

        if (getSelectedCount() == 0) {
            mDeleteText.setText(getResources().getString(R.string.tw_common_delete));
            mDeleteText.setEnabled(false);
        } else {
            mDeleteText.setText(getResources().getString(R.string.tw_common_delete) + "( " + getSelectedCount() + " )");
            mDeleteText.setEnabled(true);
        }

        updateCheckAllText();
    }

    private void updateCheckAllText() {
        if (mSelectionManager.isAllSelected()) {
            mCheckAllText.setText(R.string.tw_common_deselect_all);
        } else {
            mCheckAllText.setText(R.string.tw_common_select_all);
        }
    }

    private void confirmDelete() {
        // Not responding to two click events
        if (isHoldingInput()) {
            return;
        }

        // Input stays held until deleteSelectedThemes posts its cleanup, whichever path below is
        // taken.
        setHoldInput(true);

        ThreadPoolHelp.getInstance().getThreadPool().submit(new ThreadPool.Job<Object>() {

            @Override
            public Object run(ThreadPool.JobContext jc) {
                // The applied check reads each selected item's state, so it runs on the pool; the
                // dialog or the delete call is then posted to the main thread. When no applied
                // theme is selected, deletion starts at once with no dialog.
                if (hasAppliedSelection()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CheckDialogBuilder.OnConfirmDialogClickListener listener =
                                    new CheckDialogBuilder.OnConfirmDialogClickListener() {
                                        @Override
                                        public void onCancel(boolean isDeleteApk) {
                                            mDialog.dismiss();
                                            deleteSelectedThemes(false, false);
                                        }

                                        @Override
                                        public void onConfirm(boolean isDeleteApk) {
                                            mDialog.dismiss();
                                            deleteSelectedThemes(true, isDeleteApk);

                                        }
                                    };
                            mDialog = new CheckDialogBuilder(initPanels())
                                    .setOnConfirmDialogClickListener(listener)
                                    .create();
                            mDialog.show();
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deleteSelectedThemes(false, false);
                        }
                    });
                }
                return null;
            }
        });
    }

    private void applyTheme() {
        // disallow switching theme for non owner
        if (!MultiUserUtil.isOwner(this)) {
            // A non-owner gets only the failure toast: no dialog is shown, no request is sent, and
            // any input hold is cleared.
            onApplyFailed();
            StatisticsMethod.countApplyThemeFail(this);
            return;
        }

        // The dialog is not cancelable, so it stays until onApplyFailed, onApplyTimeout or
        // exitToHome dismisses it.
        mApplyDialog = new LoadingDialogBuilder(initPanels())
                .setImage(R.drawable.tw_ic_loading)
                .setCancelable(false)
                .setMessage(R.string.tw_dialog_theme_applying)
                .create();
        mApplyDialog.show();

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                Uri requestUri = ThemeSwitchRequestContract.getContentUri(LocalThemeActivity.this);

                // The timeout is armed before the request, so it is set even when update() throws.
                // After 20 * 1000 = 20000 ms onApplyTimeout reports failure unless onChange
                // has removed the message first.
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_NOTIFY_APPLY_THEME_FAIL, 20 * 1000);

                // Registering before update() runs means a result change written while the request
                // is handled is still observed.
                registerApplyFinishObserver();

                // 然后发送应用主题请求
                // filePath固定为app_internal，md5写NULL
                ContentValues values = new ContentValues();
                values.put("filePath", "app_internal");
                values.put("md5", (String) null);
                values.put("packageName", TWEnvHelp.getConfigLauncherPackageName(LocalThemeActivity.this));

                // theme_type 0 is the value that onChange checks the result row against.
                values.put("theme_type", 0);
                LocalTDBHelp.getSelectThemePackageName(LocalThemeActivity.this);
                try {
                    // Only IllegalArgumentException is caught and logged; in that case no result
                    // arrives and the armed timeout reports failure after 20 s.
                    LocalThemeActivity.this.getContentResolver().update(requestUri, values, null, null);
                } catch (IllegalArgumentException e) {
                    Log.w("LocalPager", "exception", e);
                }
            }
        });
    }
    private void registerApplyFinishObserver() {
        final Uri resultUri = ThemeSwitchResultContract.getContentUri(this);

        // The observer object is created only when none exists and is reused otherwise; it is
        // dispatched on mHandler, so onChange runs on the main thread.
        if (mApplyFinishObserver == null) {
            mApplyFinishObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    // After a timeout or an earlier notification the field is null, so late or
                    // repeated changes are ignored.
                    if (mApplyFinishObserver == null) {
                        return;
                    }

                    // Cancelling the timeout and unregistering first means at most one of success,
                    // failure or timeout handling runs per request.
                    mHandler.removeMessages(MSG_DELAY_NOTIFY_APPLY_THEME_FAIL);
                    unregisterApplyFinishObserver();

                    // The query runs on the worker thread, and the outcome is posted back to the
                    // main thread.
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Cursor cursor = LocalThemeActivity.this.getContentResolver().query(resultUri,
                                    new String[]{"result", "theme_type"},
                                    null, null, null);
                            // The result table is expected to hold exactly one row, and its
                            // theme_type must match the 0 sent in the request; anything else
                            // counts as a failure.
                            int result = -1;
                            if (cursor != null && cursor.getCount() == 1 && cursor.moveToNext()
                                    && cursor.getInt(1) == 0) {
                                result = cursor.getInt(0);
                            }

                            // Only result 0 counts as success; a null cursor, a row count other
                            // than 1, or a different theme_type leaves result at -1. Example: one
                            // row with result 0 and theme_type 0 leads to exitToHome; one row with
                            // result 3 leads to onApplyFailed.
                            if (result == 0) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        exitToHome();
                                    }
                                });
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onApplyFailed();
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

        getContentResolver().registerContentObserver(resultUri, true, mApplyFinishObserver);
    }
    private void onApplyTimeout() {
        // Runs on the main thread when the 20 s message fires; unregistering first stops a result
        // that arrives later from also being handled.
        unregisterApplyFinishObserver();
        onApplyFailed();
    }
    private void onApplyFailed() {
        // Clears any input hold, dismisses the applying dialog if one was created (the non-owner
        // path creates none), and shows the toast.
        setHoldInput(false);
        if (mApplyDialog != null) {
            mApplyDialog.dismiss();
        }
        showApplyFailToast();
    }

    private void showApplyFailToast() {
        // A single toast dialog is created lazily and reused for each failure.
        if (mToastDialog == null) {
            mToastDialog = new ToastDialog(this);
        }
        mToastDialog.setMessage(R.string.tw_theme_apply_fail)
                .show();
    }

    private void unregisterApplyFinishObserver() {
        if (mApplyFinishObserver != null) {
            getContentResolver().unregisterContentObserver(mApplyFinishObserver);
            // Nulling the field is what onChange and registerApplyFinishObserver check, so a later
            // apply builds a new observer.
            mApplyFinishObserver = null;
        }
    }
    private void exitToHome() {
        setHoldInput(false);
        if (mApplyDialog != null) {
            mApplyDialog.dismiss();
        }
        // The activity finishes before the home intent is started; any failure while resolving or
        // starting home is logged, not rethrown.
        LocalThemeActivity.this.finish();
        try{
            Intent selectHome = new Intent(Intent.ACTION_MAIN);
            selectHome.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolve = getApplicationContext().getPackageManager().resolveActivity(selectHome, 0);
            String launcherPackageName = TWEnvHelp.getConfigLauncherPackageName(LocalThemeActivity.this);

            // When no home activity resolves, the intent is limited to the configured launcher
            // package; when one resolves, the intent is started unchanged.
            if (resolve != null && resolve.activityInfo != null){
                if (!TextUtils.isEmpty(resolve.activityInfo.name)){
                    String packageName = resolve.activityInfo.packageName;
                    if (packageName.equals(launcherPackageName)){
                        //是预装的Launcher 不做处理
                    }
                }
            }else {
                //没有解析到默认launcher时指定包名
                selectHome.setPackage(launcherPackageName);
            }

            startActivity(selectHome);
        }catch (Exception e){
            Log.w("DEBUG","error",e);
        }
    }

    private boolean isHoldingInput() {
        // Either flag counts as held, and setHoldInput always sets both.
        return mHoldScreenTouch || mHoldKeyEvent;
    }

    private boolean hasAppliedSelection() {
        // Stops at the first applied theme found; an empty selection returns false.
        for (TWPath path : mSelectionManager.getSelectedPaths()) {
            if (isThemeApplied(path)) {
                return true;
            }
        }

        return false;
    }

    private void importLocalThemes() {
        // Only one import runs at a time; the listener below resets mTask when the job ends.
        if (mTask != null) {
            return;
        }

        mTask = ThreadPoolHelp.getInstance().getThreadPool().submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                String dirName = "LocalImport";
                File file = new File(TWEnvHelp.getThemeStoreDir(), dirName);

                // Packages are read from the LocalImport folder under the theme store directory; a
                // missing folder ends the job with nothing imported.
                if (!file.exists()) {
                    return null;
                }

                File[] fileArray = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // Only names ending in .tstp pass: "a.tstp" is kept, while "a.zip" and
                        // "a.TSTP" are not, since endsWith is case-sensitive.
                        if (filename.endsWith(".tstp")) {
                            return true;
                        }
                        return false;
                    }
                });

                // listFiles returns null when the directory can't be listed, which is handled like
                // an empty folder.
                if (fileArray == null || fileArray.length <= 0) {
                    return null;
                }

                for (int i = 0; i < fileArray.length; i++) {
                    String abstractPath = fileArray[i].getAbsolutePath();
                    ThemeManifest manifest = ThemeManifest.getThemeManifest(abstractPath);

                    // Files whose manifest can't be read are skipped.
                    if (manifest == null) {
                        continue;
                    }

                    String digest = null;
                    {
                        FileInputStream in = null;
                        try {
                            in = new FileInputStream(abstractPath);
                            // If reading fails the exception is printed and digest stays null; the
                            // theme is still inserted, with a null digest.
                            digest = DigestUtils.md5Hex(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Utils.closeSilently(in);
                        }
                    }

                    // 插入数据库
                    String packageName = manifest.packageName;

                    // A package name already in the database is skipped, so re-importing the same
                    // file, or another file with the same package name, adds no row.
                    if (LocalTDBHelp.isInDatabase(packageName)) {
                        continue;
                    }

                    // The import time is stored as the decimal string of the current millisecond
                    // clock.
                    LocalTDBHelp.insert(packageName, "" + System.currentTimeMillis(), abstractPath, digest);
                }
                return null;
            }
        }, new FutureListener<Object>() {
            @Override
            public void onFutureDone(Future<Object> future) {
                // Runs when the job finishes; clearing mTask lets the next long press start
                // another import.
                mTask = null;
            }
        });
    }
    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(this);
        Utils.setTintIcon(backImage, getResources(), R.drawable.tw_ic_back, R.color.tw_clickable_title_btn_dark);

        mCancelText = (TextView) findViewById(R.id.tv_edit);
        mCancelText.setOnClickListener(this);

        mDeleteImage = (ImageView) findViewById(R.id.iv_edit);
        mDeleteImage.setOnClickListener(this);
        Utils.setTintIcon(mDeleteImage, getResources(), R.drawable.tw_ic_delete, R.color.tw_clickable_title_btn_dark);

        mLocalThemeRecycler = (LocalThemeRecyclerView) findViewById(R.id.rv_local_theme);

        // The recycler shows this combined theme set, while the selection manager works over the
        // /LT/all set.
        ThemeSet themeSet = TWEnvHelp.getTWDataManager().getThemeSet("/LT/combo/{/LT/default,/LT/all}");
        mLocalThemeRecycler.setThemeSet(themeSet);
        mLocalThemeRecycler.setListener(this);
        // The sliding listener reports the item count to onSlidingPositionChanged; onItemReady is
        // left empty.
        mLocalThemeRecycler.setSlidingListener(new ThemeItemCache.ItemListener() {
            @Override
            public void onSizeChanged(int size) {
                onSlidingPositionChanged(size);
            }

            @Override
            public void onItemReady(int index) {
            }
        });

        initSelectionManager();
        // A long press on the title starts the local import.
        findViewById(R.id.tv_title).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                importLocalThemes();
                return true;
            }
        });
    }

    private void initSelectionManager() {
        mSelectionManager = new SinglePathLock();
        ThemeSet themeSet = TWEnvHelp.getTWDataManager().getThemeSet("/LT/all");
        mSelectionManager.setThemeSet(themeSet);
        // The path /LT/item/0, which onClick treats as the system theme, is passed as the locked
        // path.
        mSelectionManager.setLockedPath(TWPath.fromString("/LT/item/0"));
        mSelectionManager.setListener(new PathFilter.Listener() {
            @Override
            public void onStateChanged(int state) {
                // Entering or leaving selection mode swaps the footer; select-all and deselect-all
                // only refresh the counts and labels.
                switch (state) {
                    case PathFilter.ENTER_SELECTION_MODE:
                        enterSelectionMode();
                        break;
                    case PathFilter.LEAVE_SELECTION_MODE:
                        exitSelectionMode();
                        break;
                    case PathFilter.SELECT_ALL_MODE:
                    case PathFilter.DESELECT_ALL_MODE:
                        updateSelectionUi();
                        break;
                }
            }

            @Override
            public void onItemChanged(TWPath path, boolean selected) {
                updateSelectionUi();
            }
        });

        mLocalThemeRecycler.setSelectionManager(mSelectionManager);
    }
    private void onSlidingPositionChanged(int size) {
        // Deleting is offered only when more than one item is listed. Example: size 1 gives false,
        // so the delete icon is hidden or selection mode is stopped; size 3 gives true.
        boolean canDelete = size > 1;

        if (mSelectionManager.isSelecting()) {
            setSelectionMode(canDelete);
        } else {
            mDeleteImage.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        }
    }

    private void setSelectionMode(boolean enabled) {
        // Enabling restarts selection and refreshes the labels; disabling stops selection and
        // hides the delete icon, since enabled is false on that branch.
        if (enabled) {
            mSelectionManager.startSelection();
            updateSelectionUi();
        } else {
            mSelectionManager.stopSelection();
            mDeleteImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }
    private void deleteSelectedThemes(final boolean isAppliedTheme, final boolean unInstallApk) {
        // The delayed dialog message is sent before the job is submitted, so the cleanup posted by
        // the job can always remove it.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS_DIALOG, 200);
        ThreadPoolHelp.getInstance().getThreadPool().submit(new ThreadPool.Job<Object>() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                ArrayList<TWPath> selectedThemes = mSelectionManager.getSelectedPaths();

                for (int i = 0; i < selectedThemes.size(); i++) {
                    // An item is deleted when it is not applied, or when applied themes may be
                    // deleted. Example: with isAppliedTheme false, the applied item is kept and
                    // every other selected item is deleted.
                    if (!isThemeApplied(selectedThemes.get(i)) || isAppliedTheme) {
                        TWEnvHelp.getTWDataManager().delete(selectedThemes.get(i));
                    }
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the pending message first stops the dialog from appearing after
                        // deletion is already done; if it did appear, it is dismissed and cleared.
                        mHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
                        if (mDeleteDialog != null) {
                            mDeleteDialog.dismiss();
                            mDeleteDialog = null;
                        }
                        mSelectionManager.stopSelection();
                        setHoldInput(false);
                    }
                });

                // This is posted after the cleanup, so it runs on the main thread once cleanup is
                // done. applyTheme does its own owner check.
                if (unInstallApk) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            applyTheme();
                        }
                    });
                }
                return null;
            }
        });
    }

    private boolean isThemeApplied(TWPath themePath) {
        // Casts the object at the path to ThemeItem and tests bit 0x10 of its state. Example:
        // state 0x11 masks to 0x10 and returns true; state 0x01 masks to 0 and returns false.
        ThemeItem themeItem = (ThemeItem) TWEnvHelp.getTWDataManager().getTWObject(themePath);

        int state = themeItem.getState();
        if ((state & 0x10) != 0) {
            return true;
        }

        return false;
    }
    /**
     * ItemClickListener callback.
     */
    @Override
    public void onClick(TWPath itemPath) {
        if (itemPath == null) {
            return;
        }

        // only item can be selected
        if (mSelectionManager.isSelecting()) {
            mSelectionManager.modify(itemPath);
            return;
        }

        // Only when the project config enables system theme handling is /LT/item/0 treated
        // specially: tapping it offers a reset instead of opening details.
        if (ProjectConfig.handlerSystemTheme()) {
            boolean systemTheme = StringUtils.equals(itemPath.toString(), TWPath.fromString("/LT/item").getChild("0").toString());

            if (systemTheme) {
                // The reset dialog is built once; later taps just show it again.
                if (mResetThemeDialog != null) {
                    mResetThemeDialog.show();
                    return;
                }

                ConfirmDialogBuilder.OnConfirmDialogClickListener listener =
                        new ConfirmDialogBuilder.OnConfirmDialogClickListener() {
                            @Override
                            public void onCancel() {
                                mResetThemeDialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                // Confirming sends the request through applyTheme, so the owner
                                // check, loading dialog and 20 s timeout all apply.
                                applyTheme();
                                mResetThemeDialog.dismiss();
                            }
                        };
                mResetThemeDialog = new ConfirmDialogBuilder(initPanels())
                        .setMessage(getResources().getString(R.string.tw_dialog_reset_theme_message))
                        .setOnConfirmDialogClickListener(listener)
                        .create();
                mResetThemeDialog.show();

                return;
            }
        }

        initPanels();
        Intent intent = new Intent(this, ThemeDetailsActivity.class);

        ThemeItem themeItem = (ThemeItem) TWEnvHelp.getTWDataManager().getTWObject(itemPath);
        String updateText = mLocalThemeRecycler.getUpdateText(itemPath);

        // The detail screen gets the recycler's update text as theme_id when there is one, and the
        // item's own theme id otherwise.
        if (updateText == null) {
            intent.putExtra("theme_id", themeItem.getThemeId());
        } else {
            intent.putExtra("theme_id", updateText);
        }

        intent.putExtra("theme_package_name", themeItem.getPackageName());
        initPanels();
        startActivity(intent);
        MIBCStatisticsImp.onEvent("theme_local_theme_click", null);
    }

    private void setHoldInput(boolean holding) {
        // Both flags move together; they are set to true only in confirmDelete and cleared by the
        // deletion cleanup, onApplyFailed and exitToHome.
        mHoldKeyEvent = holding;
        mHoldScreenTouch = holding;
    }

    private Context initPanels() {
        // Returns this activity as the context for the dialog builders.
        return this;
    }
}
