/*
 * Shows a swipeable full-screen preview of the wallpapers in one set, opened either by a detail
 * action that carries only a wallpaper id or by extras that name a set path, an item path and a
 * start index. onCreate parses the intent, starts a private worker thread, registers with the
 * shared download helper and builds only the content panel. The title and footer are built later,
 * on the first finished preview load or download-data change once the helper reports its init as
 * finished. The current item, its wallpaper id and its download record are refreshed together on
 * each page change or helper callback, and they drive the download bar's text and style and the
 * share button. Download, pause, resume and retry go through the helper behind an optional
 * mobile-network confirmation, and two hold flags block touch and key input while a share or an
 * enqueue is in flight.
 */
package com.ralsadex.tw.client;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.download.TDownloadManager;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.client.errors.ErrorMessages;
import com.ralsadex.tw.client.views.CustomDownloadBar;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.CheckDialogBuilder;
import com.ralsadex.tw.client.views.dialog.InfoDialogBuilder;
import com.ralsadex.tw.client.views.dialog.LoadingDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.client.views.wallpaper.WallpaperIconShowView;
import com.ralsadex.tw.core.base.FullBaseActivity;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.PermissionUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.ShareHelper;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.tw.TWDownloadHelp;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperLoadingListener;
import com.ralsadex.tw.tw.wallpaper.WallpaperPreView;
import com.ralsadex.tw.tw.wallpaper.local.LocalChooseItem;
import com.ralsadex.tw.tw.wallpaper.network.NetworkWallpaperItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

/**
 * Full-screen activity that is also the click listener for the back and share title buttons and a
 * listener for download-data changes from TWDownloadHelp.
 */
public class WallpaperDetailsActivity extends FullBaseActivity implements View.OnClickListener, NoNeedProguard, TWDownloadHelp.DownloadDataListener {
    /**
     * Intent extra keys read by parseIntent and initContentPanel; EXTRA_WALLPAPER_CHOOSE_URI and
     * EXTRA_WALLPAPER_ONLINE_JUMP are also written by openCropPage when it opens the crop screen.
     */
    public static final String EXTRA_WALLPAPER_SET_PATH   = "wallpaper_set_path";
    public static final String EXTRA_WALLPAPER_CHOOSE_URI = "wallpaper_choose_uri";
    public static final String EXTRA_WALLPAPER_ITEM_INDEX = "wallpaper_item_index";
    public static final String EXTRA_WALLPAPER_ITEM_PATH  = "wallpaper_item_path";
    public static final String EXTRA_WALLPAPER_ONLINE_JUMP= "is_online_jump";
    public static final String EXTRA_WALLPAPER_CLASSIFY_NAME = "wallpaper_classify_name";
    public static final String EXTRA_WALLPAPER_CLASSIFY_ID = "wallpaper_classify_id";
    public static final String EXTRA_WALLPAPER_FROM_TYPE = "from_type";
    public static final String EXTRA_WALLPAPER_SPECIAL_ID = "wallpaper_special_id";
    public static final String EXTRA_WALLPAPER_SPECIAL_NAME = "wallpaper_special_name";


    /**
     * Read only when the intent action equals ACTION; the id is appended to fixed prefixes to
     * build the set and item paths.
     */
    private static final String EXTRA_WALLPAPER_ID = "wallpaper_id";
    private static final String TAG = "WDetailsActivity";

    private String mPushInfo;//用于上报点击wallpaper下载的意外数据（下载广播拉起的activity，点击推送下载量，和正常下载保持一致）

    private WallpaperPreView mWallpaperPreView;
    private CustomDownloadBar mDownloadBar;
    private View mTitleView;
    private ImageView mBackImageView;
    private ImageView mShareImage;
    private Animation mAnimationIn, mAnimationOut;
    private WallpaperIconShowView mIconView;

    /**
     * Set by updateWallpaperId; null means no download record is looked up for the current item.
     */
    private String mWallpaperId;

    /**
     * mSetPath selects the wallpaper set the pager shows, mIndex is its first page and mItemPath
     * is the item resolved before paging starts.
     */
    private String mSetPath;
    private int mIndex;
    private TWPath mCurPath = null;
    private String mItemPath;
    private String mAction;
    /**
     * Source value sent with the download and apply events; "4" is used when the intent has no
     * from_type extra.
     */
    private String mFromType = "4";
    /**
     * Key whose value is kept in mPushInfo; it is read only on the detail action.
     */
    public static final String EXTRA_WALLPAPER_PUSH_INFO = "title";
    /**
     * Intent action for a launch that carries only a wallpaper id; back then reopens the theme
     * store, and a download also reports push statistics.
     */
    private static final String ACTION = "com.ralsadex.hawk.ts.action.wallpaper.detail";

    /**
     * When true, dispatchKeyEvent swallows every key event; it is set together with
     * mHoldScreenTouch while sharing or enqueuing a download.
     */
    private boolean mHoldKeyEvent;

    private WallpaperItem mCurItem;
    private TWDownloadHelp mTWDownloadHelp;
    private TWDownloadHelp.DownloadData mDownloadData;

    /**
     * Becomes true once initTitlePanel and initFooterPanel have run; until then mDownloadBar and
     * mShareImage are null, so the page-change listener stops before it touches them.
     */
    private boolean mInitTitleAndFooter = false;
    /**
     * Set at the end of onCreate; initPanels returns it so the lifecycle callbacks skip their work
     * when parseIntent made onCreate return early.
     */
    private boolean mIsCreated;

    /**
     * Background looper used only by shareWallpaper for the file copy, and quit in onDestroy.
     */
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;

    private boolean mIsOnlineJump = false;

    /**
     * Tracks whether the icon overlay or the title bar is visible; each photo tap flips it.
     */
    private boolean mShowingIcon = false;
    private boolean mHoldScreenTouch;

    /**
     * Rebuilt by buildCheckDialogListener before each createCheckDialog, so the dialog's confirm
     * runs the action chosen at that moment.
     */
    private CheckDialogBuilder.OnConfirmDialogClickListener mOnCheckDialogClickListener;
    private BaseDialog mCheckDialog;
    private ToastDialog mToastDialog;
    private BaseDialog mInfoDialog;
    private String mWallpaperClassifyName;
    private String mWallpaperClassifyId;
    private String mWallpaperSpecialName;
    private String mWallpaperSpecialId;

    /**
     * Loading dialog shown by MSG_SHOW_SHARE_DIALOG; because of the 200 ms delay, a share that
     * finishes sooner removes the message and the dialog never appears.
     */
    private BaseDialog mShareDialog;
    private static final int MSG_SHOW_SHARE_DIALOG = 0x02;
    private static final int DELAY_MILLIS = 200;

    /**
     * Created on the main thread with the default constructor, so it runs on the main looper; the
     * share flow posts its results here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_SHARE_DIALOG:
                    // dismissShareDialog must have cleared the previous dialog before another
                    // share shows one.
                    Assert.assertTrue(mShareDialog == null);
                    mShareDialog = new LoadingDialogBuilder(WallpaperDetailsActivity.this)
                            .setImage(R.drawable.tw_ic_loading)
                            .setCancelable(false)
                            .setMessage(R.string.tw_dialog_share)
                            .create();
                    mShareDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Different type of listeners
     */
    private static final int LISTENER_TYPE_DOWNLOAD = 101;
    /**
     * Together with LISTENER_TYPE_DOWNLOAD, these tell buildCheckDialogListener which action to
     * run once the mobile-network dialog is confirmed: start, resume or reset.
     */
    private static final int LISTENER_TYPE_DOWNLOAD_RUN = 102;
    private static final int LISTENER_TYPE_DOWNLOAD_RESET = 103;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the event here keeps it from reaching any view or the back handling while
        // input is held.
        if (mHoldKeyEvent) return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a share or enqueue is in progress, every touch stops here before it reaches the
        // pager or the buttons.
        if (mHoldScreenTouch) return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // When the screen was opened by the detail action, back first opens the theme store on
            // its wallpaper page and then finishes this screen.
            if (ACTION.equals(mAction)) {
                openThemeStore();
            }
            finish();
        } else if (id == R.id.iv_share) {
            shareWallpaper();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // parseIntent returns false after redirecting to the theme store; no thread, listener or
        // panel is then set up, and mIsCreated stays false.
        if (!parseIntent()) {
            return;
        }
        mWorkThread = new HandlerThread("Wallpaper details thread");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());

        // Registering here means onDataChange can fire before the preview has loaded; in that case
        // it builds the title and footer itself.
        mTWDownloadHelp = TWEnvHelp.getWDownloadHelp();
        mTWDownloadHelp.addDataListener(this);

        // The content panel must exist before mIsCreated is set, because the lifecycle methods use
        // mWallpaperPreView whenever initPanels is true.
        initContentPanel();
        loadAnimations();
        mIsCreated = true;
    }

    /**
     * Called by the download helper when task data changes. It builds the title and footer if the
     * loading callback has not done so, re-reads the record for the current id, and refreshes the
     * bar and the share button. It shows the failure reason only when the status has just changed
     * into fail or pause, so repeated updates in the same state do not toast again.
     */
    @Override
    public void onDataChange() {

        if (!mInitTitleAndFooter) {
            initTitlePanel();
            initFooterPanel();
            mInitTitleAndFooter = true;
        }

        // mDownloadStatus is -1 when there is no record, so a first record that arrives in fail
        // status counts as a change.
        int oldStatus = mDownloadStatus;
        TWDownloadHelp.DownloadData data = null;
        if (mWallpaperId != null) {
            data = mTWDownloadHelp.getDownloadData(mWallpaperId);
        }
        updateDownloadData(data);
        updateDownloadBar();
        updateShareVisibility();

        if (oldStatus != mDownloadStatus) {
            if (isDownloadRetrying() || isDownloadPaused()) {
                // mDownloadData is non-null here, because both status checks return false when it
                // is null.
                String tip = ErrorMessages.getErrorMessage(mDownloadData.reason);
                if (!TextUtils.isEmpty(tip)) {
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(this);
                    }
                    mToastDialog.setMessage(tip).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nothing was registered or started if onCreate returned early.
        if (!initPanels()) {
            return;
        }
        mWallpaperPreView.setLoadingListener(null);
        mWallpaperPreView.setDataListener(null);

        mTWDownloadHelp.removeDataListener(this);

        // Pending share work is removed before the worker looper is quit.
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkHandler = null;
        mWorkThread.quit();
        mWorkThread = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Skipped when onCreate returned early, since the preview view was never looked up.
        if (!initPanels()) {
            return;
        }
        mWallpaperPreView.pause();
        TWEnvHelp.getLocalFileCheckHelp().pause();
        StatisticsApi.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TW_PERMISSION:
                // When both storage permissions are granted, the download bar click is replayed so
                // the action the user tried now runs; otherwise a toast explains that the
                // permission is needed.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (mDownloadBar != null) {
                        mDownloadBar.performClick();
                    }
                } else {
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(this);
                    }
                    mToastDialog.setMessage(R.string.tw_dialog_info_permission).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!initPanels()) {
            return;
        }
        mWallpaperPreView.resume();
        TWEnvHelp.getLocalFileCheckHelp().resume();
        StatisticsApi.onResume(this);
    }

    /**
     * Shares the current item's file. Input is held first, a loading dialog is scheduled 200 ms
     * ahead, and the worker thread picks the file to send: a path ending in jpg is sent as is, and
     * any other is copied to the share directory under a jpg name. Back on the main thread, the
     * scheduled dialog is cancelled or dismissed, the share sheet or a failure toast appears, and
     * input is released 200 ms later.
     */
    private void shareWallpaper() {
        if (isInputHeld()) {
            return;
        }

        StatisticsMethod.countWallpaperShareClick(this);
        // A null share file ends the flow before any input is held.
        final File shareFile = mCurItem.getShareFile();
        if (shareFile == null) {
            if (mToastDialog == null) {
                mToastDialog = new ToastDialog(this);
            }
            mToastDialog.setMessage(R.string.tw_toast_share_no_data).show();
            return;
        }

        mHoldScreenTouch = true;
        mHoldKeyEvent = true;
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_SHARE_DIALOG, DELAY_MILLIS);

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                String path = shareFile.getAbsolutePath();
                File send;
                // Compares the last three characters of the path, so "a.jpg" is sent directly
                // while "a.png" or "a.JPG" goes through copyToCache.
                if ("jpg".equals(path.substring(path.length() - 3))) {
                    send = shareFile;
                } else {
                    send = copyToCache(shareFile);
                }

                final File file = send;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the message covers a copy that beat the delay;
                        // dismissShareDialog covers the slower case, where the dialog is already
                        // showing.
                        mHandler.removeMessages(MSG_SHOW_SHARE_DIALOG);
                        dismissShareDialog();

                        if (file != null) {
                            ShareHelper.shareFile(WallpaperDetailsActivity.this, "",
                                    TWEnvHelp.getResources().getString(R.string.tw_share_wallpaper_description) + ShareHelper.getShareSignature(),
                                    file);
                        } else {
                            if (mToastDialog == null) {
                                mToastDialog = new ToastDialog(WallpaperDetailsActivity.this);
                            }
                            mToastDialog.setMessage(R.string.tw_share_fail).show();
                        }

                        // Both hold flags are cleared only here, so every outcome of the worker
                        // step releases input.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHoldScreenTouch = false;
                                mHoldKeyEvent = false;
                            }
                        }, DELAY_MILLIS);
                    }
                });
            }
        });
    }

    /**
     * Clearing the reference keeps the handler's assertion true on the next share.
     */
    private void dismissShareDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    /**
     * Opens the theme store inside this package, with extras that select its start page and its
     * wallpaper page.
     */
    private void openThemeStore() {
        Intent intent = new Intent();
        intent.setAction("com.ralsadex.tw.sdk.action.THEMESTORE");
        intent.putExtra("startPage", 1);
        intent.putExtra("wallpaperPage", 1);
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    /**
     * Fills the set path, item path and index either from the id carried by the detail action or
     * from explicit extras. Returns false only for the detail action when the id is empty or the
     * literal string "null", after it has opened the theme store and finished.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mFromType = intent.getStringExtra(EXTRA_WALLPAPER_FROM_TYPE);
            if(mFromType == null){
                mFromType = "4";
            }
        }
        if(ACTION.equals(intent.getAction())){
            mAction = ACTION;
            String wallpaperId = intent.getStringExtra(EXTRA_WALLPAPER_ID);
            mPushInfo = intent.getStringExtra(EXTRA_WALLPAPER_PUSH_INFO);
            if (TextUtils.isEmpty(wallpaperId) || "null".equals(wallpaperId)) {
                openThemeStore();
                finish();
                return false;
            }
            // For id 123 this gives set path /NW/all/launcher/123 and item path /NW/item/123, and
            // the pager starts on that item at index 0.
            mSetPath = "/NW/all/launcher/" + wallpaperId;
            mItemPath = "/NW/item/" + wallpaperId;
            mIndex = 0;

            // Marked as online, so applying later counts an online apply click and the crop page
            // receives true.
            mIsOnlineJump = true;
        }else {
            // Missing extras leave the paths null and the index at 0; the classify and special ids
            // drive extra download statistics only when they are non-empty.
            mSetPath = getIntent().getStringExtra(EXTRA_WALLPAPER_SET_PATH);
            mIndex = getIntent().getIntExtra(EXTRA_WALLPAPER_ITEM_INDEX, 0);
            mItemPath = getIntent().getStringExtra(EXTRA_WALLPAPER_ITEM_PATH);
            mIsOnlineJump = getIntent().getBooleanExtra(EXTRA_WALLPAPER_ONLINE_JUMP, false);
            mWallpaperClassifyName = getIntent().getStringExtra(EXTRA_WALLPAPER_CLASSIFY_NAME);
            mWallpaperClassifyId = getIntent().getStringExtra(EXTRA_WALLPAPER_CLASSIFY_ID);
            mWallpaperSpecialName = getIntent().getStringExtra(EXTRA_WALLPAPER_SPECIAL_NAME);
            mWallpaperSpecialId = getIntent().getStringExtra(EXTRA_WALLPAPER_SPECIAL_ID);
        }
        return true;
    }

    /**
     * Needs the title panel, since mShareImage is found there; the share-show count is reported on
     * every refresh where sharing is allowed.
     */
    private void updateShareVisibility() {
        // bit 1 of the supported operations marks sharing
        if ((mCurItem.getSupportedOperations() & 1) == 0) {
            mShareImage.setVisibility(View.GONE);
        } else {
            mShareImage.setVisibility(View.VISIBLE);
            StatisticsMethod.countShareShow(this);
        }
    }

    /**
     * An item whose state is 1 makes the footer open the crop page, and the bar shows the set
     * label instead of the download controls.
     */
    private boolean isWallpaperApplied() {
        return mCurItem.getState() == 1;
    }

    /**
     * Each status check returns false when there is no download record, so an item without a task
     * is in none of these states.
     */
    private boolean isDownloadPaused() {
        if (mDownloadData == null) return false;
        return mDownloadData.status == TWDownloadHelp.STATUS_PAUSE;
    }

    private boolean isDownloadWaiting() {
        if (mDownloadData == null) return false;
        return mDownloadData.status == TWDownloadHelp.STATUS_PENDING;
    }

    private boolean isDownloading() {
        if (mDownloadData == null) return false;
        return mDownloadData.status == TWDownloadHelp.STATUS_RUN;
    }

    /**
     * Fail status is treated as retryable: a click on the bar then resets the task.
     */
    private boolean isDownloadRetrying() {
        if (mDownloadData == null) return false;
        return mDownloadData.status == TWDownloadHelp.STATUS_FAIL;
    }

    /**
     * Outside the apk build the task resumes directly. In the apk build it asks first, but only
     * when mobile data is connected and the user has not allowed downloads over it; confirming the
     * dialog then resumes the task.
     */
    private void resumeDownloadWithNetworkCheck() {

        if (!ProjectConfig.isApkVersion()) {
            resumeDownload();
        }
        else {
            if (!TWEnvHelp.getNetworkSP(this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK)
                    && NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
                buildCheckDialogListener(LISTENER_TYPE_DOWNLOAD_RUN);
                createCheckDialog();
                mCheckDialog.show();
            }
            else {
                resumeDownload();
            }
        }
    }

    /**
     * Style 0 is set before the task resumes, the same style updateDownloadBar picks for a
     * download that has progress.
     */
    private void resumeDownload() {
        mDownloadBar.setStyle(0);
        Assert.assertTrue(mWallpaperId != null);
        mTWDownloadHelp.resumeTask(mWallpaperId);
    }

    private void pauseDownload() {
        Assert.assertTrue(mWallpaperId != null);
        mTWDownloadHelp.pauseTask(mWallpaperId);
    }

    /**
     * Uses the same network gate as resume, but confirming resets the failed task.
     */
    private void resetDownloadWithNetworkCheck() {

        if (!ProjectConfig.isApkVersion()) {
            resetDownload();
        }
        else {
            if (!TWEnvHelp.getNetworkSP(this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK)
                    && NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
                buildCheckDialogListener(LISTENER_TYPE_DOWNLOAD_RESET);
                createCheckDialog();
                mCheckDialog.show();
            }
            else {
                resetDownload();
            }
        }
    }

    /**
     * Progress is zeroed before the reset because updateDownloadBar only moves progress forward;
     * otherwise the old value would stay on the bar.
     */
    private void resetDownload() {
        mDownloadBar.setStyle(0);
        Assert.assertTrue(mWallpaperId != null);
        mDownloadBar.setProgress(0);
        mTWDownloadHelp.resetTask(mWallpaperId);
    }

    /**
     * Only network items carry an id; other items get null, which disables the download lookup and
     * makes reportWallpaperEvent fall back to the path suffix.
     */
    private void updateWallpaperId() {
        if (mCurItem instanceof NetworkWallpaperItem) {
            mWallpaperId = ((NetworkWallpaperItem) mCurItem).getWallpaperId();
        } else {
            mWallpaperId = null;
        }
        Log.d(TAG, "mWallpaperId = " + mWallpaperId);
    }

    /**
     * Starts a new download for the current network item only when no input is held, the helper
     * has finished its init, the item has a non-empty download URI and the preview has a current
     * image view; the same network gate as resume applies.
     */
    private void tryStartDownload() {
        if (isInputHeld()) {
            return;
        }

        if (!mTWDownloadHelp.isInitFinish()) {
            return;
        }

        if (TextUtils.isEmpty(((NetworkWallpaperItem) mCurItem).getDownloadUri())) {
            return;
        }

        // The current image view supplies the task thumbnail, so no download starts until one
        // exists.
        if (mWallpaperPreView.getCurImageView() == null) {
            return;
        }

        if(!ProjectConfig.isApkVersion()) {
            startDownloadTask();
        } else {
            if (!TWEnvHelp.getNetworkSP(this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK)
                    && NetworkConnectivityManager.isMobileNetWorkConnected(this)) {
                buildCheckDialogListener(LISTENER_TYPE_DOWNLOAD);
                createCheckDialog();
                mCheckDialog.show();
            } else {
                startDownloadTask();
            }
        }
    }

    /**
     * Uses the listener that buildCheckDialogListener stored last, so that call must come first.
     */
    private void createCheckDialog() {
        mCheckDialog = new CheckDialogBuilder(this)
                .setMessage(R.string.tw_dialog_mobile_network_download)
                .setCheckBoxMsg(R.string.tw_dialog_always_download)
                .setConfirmText(R.string.tw_dialog_download)
                .setAlertVisible(true)
                .setCancelText(R.string.tw_dialog_cancel)
                .setOnConfirmDialogClickListener(mOnCheckDialogClickListener)
                .create();
    }

    /**
     * Shown after confirming with the box checked; its confirm only dismisses it, and each call
     * replaces the stored dialog.
     */
    private void showMobileNetworkInfoDialog() {
        mInfoDialog = new InfoDialogBuilder(this)
                .setMessage(R.string.tw_dialog_turn_off_mobile_network)
                .setOnConfirmDialogClickListener(new InfoDialogBuilder.OnConfirmDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        mInfoDialog.dismiss();
                    }
                }).create();
        mInfoDialog.show();
    }

    /**
     * Enqueues the download with the helper under mWallpaperId and holds input until the helper
     * calls onEnqueued. The destination name is the current time in milliseconds, so two starts
     * write to different files. The thumbnail view, md5, author and classification are captured
     * now, and the statistics for the download, classify, topic and push source follow once
     * addTask returns.
     */
    private void startDownloadTask() {
        String srcUri = ((NetworkWallpaperItem) mCurItem).getDownloadUri();
        final ImageView icon = mWallpaperPreView.getCurImageView();
        mHoldScreenTouch = true;
        mHoldKeyEvent = true;
        final String md5 = ((NetworkWallpaperItem) mCurItem).getMd5();
        final TDownloadManager.Request request = new TDownloadManager.Request(Uri.parse(srcUri));
        request.setDstFilePath(TWEnvHelp.getDownloadPath(TWEnvHelp.TYPE_WALLPAPER, Long.toString(System.currentTimeMillis())));
        final String author = mCurItem.getAuthor();
        final String classification = mCurItem.getClassification();
        mTWDownloadHelp.addTask(mWallpaperId, new TWDownloadHelp.DownloadTask() {
            @Override
            public Bitmap getThumbnail() {
                // The drawable is read when the helper asks for the thumbnail, not when the task
                // is built, and is expected to be a BitmapDrawable.
                Drawable drawable = icon.getDrawable();
                if (drawable == null) {
                    return null;
                }
                return ((BitmapDrawable)drawable).getBitmap();
            }

            @Override
            public TDownloadManager.Request getRequest() {
                return request;
            }

            @Override
            public String getMd5() {
                return md5;
            }

            @Override
            public String getExtra() {
                // For author "abc" and an empty classification this yields "abc_" plus the
                // wallpaper label plus "_default"; an empty author becomes "wallpaper".
                String extra = author;
                if (TextUtils.isEmpty(extra)) {
                    extra = "wallpaper";
                }
                String tag = classification;
                if (TextUtils.isEmpty(tag)) {
                    tag = "default";
                }
                return extra + "_" + TWEnvHelp.getResources().getString(R.string.tw_common_wallpaper) + "_" + tag;
            }

            @Override
            public void onEnqueued() {
                // The only place that releases the hold set at the start of startDownloadTask.
                mHoldScreenTouch = false;
                mHoldKeyEvent = false;
            }
        }, TWDownloadHelp.TYPE_ADD_WALLPAPER);

        StatisticsMethod.countWallpaperDownload(this,"wallpaper", mWallpaperId, classification, author);
        if(!TextUtils.isEmpty(mWallpaperClassifyId)){
            StatisticsMethod.countWallpaperClassifyDownload(this, mWallpaperClassifyId, mWallpaperClassifyName);
        }
        if(!TextUtils.isEmpty(mWallpaperSpecialId)){
            StatisticsMethod.countWallpaperTopicsDownload(this, mWallpaperSpecialId, mWallpaperSpecialName);
        }
        if(ACTION.equals(getIntent().getAction())){
            StatisticsMethod.countPushWallpaperDownloadInfo(this, mPushInfo, "wallpaper", mWallpaperId, author);
        }
    }

    /**
     * Derives the bar's text, progress and style from the current record and the item's state.
     * Later checks override earlier ones: state 1 gives the set label and style 2, pause and fail
     * give style 1, and the plain download label gives style 2 at zero progress or style 0
     * otherwise.
     */
    private void updateDownloadBar() {
        String statusText = getResources().getString(R.string.tw_common_download);
        if (mDownloadData != null) {
            statusText = getDownloadStatusText(mDownloadData);
            int progress = TWDownloadHelp.getDownloadProgress(mDownloadData.currentBytes, mDownloadData.totalBytes);
            // Progress only rises here, so a smaller value does not move the bar back; a page
            // change or a reset sets it to 0 first.
            if (progress >= mDownloadBar.getProgress()) {
                mDownloadBar.setProgress(progress);
            }
        }
        if (mCurItem.getState() == 1) {
            mDownloadBar.setStyle(2);
            statusText = getResources().getString(R.string.tw_wallpaper_set);
        }

        if (isDownloadPaused()) {
            mDownloadBar.setStyle(1);
        }
        if (isDownloadRetrying()) {
            mDownloadBar.setStyle(1);
        }
        // With no record the label stays the default download text: bar progress 0 gives style 2,
        // while progress 40 left from earlier gives style 0.
        if (statusText.equals(getResources().getString(R.string.tw_common_download))) {
            if (mDownloadBar.getProgress() <= 0) {
                mDownloadBar.setStyle(2);
            } else {
                mDownloadBar.setStyle(0);
            }
        }

        mDownloadBar.setText(statusText);
    }

    /**
     * Loads the fade-in and fade-out animations that showIconView and showTitleView reuse on every
     * toggle.
     */
    private void loadAnimations() {
        mAnimationIn = AnimationUtils.loadAnimation(this, R.anim.tw_anim_alpha_in);
        mAnimationOut = AnimationUtils.loadAnimation(this, R.anim.tw_anim_alpha_out);
    }

    /**
     * Swaps the title bar for the icon overlay, makes the head background transparent and tells
     * the pager that icon mode is on; showTitleView does the reverse.
     */
    private void showIconView() {
        mIconView.setVisibility(View.VISIBLE);
        mIconView.startAnimation(mAnimationIn);
        mTitleView.setVisibility(View.INVISIBLE);
        mTitleView.setAnimation(mAnimationOut);
        setHeadBgColor(ContextCompat.getColor(this, R.color.transparent));
        mShowingIcon = true;
        mWallpaperPreView.setShowingIcon(mShowingIcon);
    }

    private void showTitleView() {
        mIconView.setVisibility(View.INVISIBLE);
        mIconView.startAnimation(mAnimationOut);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setAnimation(mAnimationIn);
        setHeadBgColor(ContextCompat.getColor(this, R.color.tw_background_wallpaper_details_color));
        mShowingIcon = false;
        mWallpaperPreView.setShowingIcon(mShowingIcon);
    }

    /**
     * True while either hold flag is set; share and download starts return early then.
     */
    private boolean isInputHeld() {
        return mHoldScreenTouch || mHoldKeyEvent;
    }

    /**
     * Inflates the footer and wires the download bar click. A click first needs storage permission
     * and requests it when missing, so that onRequestPermissionsResult can replay the click; a
     * click during a drag is ignored. An item with state 1 then opens the crop page, and otherwise
     * the current download status picks pause, resume, retry or a new start.
     */
    private void initFooterPanel() {
        Log.d(TAG, "initFooterPanel");

        setFooterLayout(R.layout.tw_footer_wallpaper_details);

        mDownloadBar = (CustomDownloadBar) findViewById(R.id.download_bar);
        mDownloadBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtils.checkExternalStoragePermission(TWEnvHelp.getApplicationContext())) {
                    ActivityCompat.requestPermissions(WallpaperDetailsActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, REQUEST_TW_PERMISSION);
                    return;
                }
                if (mWallpaperPreView.getIsDragging()) {
                    return;
                }
                if (isWallpaperApplied()) {
                    if (mIsOnlineJump) {
                        StatisticsMethod.countApplyWallpaperOnlineClick(WallpaperDetailsActivity.this);
                    }
                    else {
                        StatisticsMethod.countApplyWallpaperLocalClick(WallpaperDetailsActivity.this);
                    }
                    openCropPage(mIsOnlineJump);
                    reportWallpaperEvent(1);

                } else {
                    StatisticsMethod.countWallpaperDownloadButtonClick(WallpaperDetailsActivity.this);
                    // Waiting and running tasks both pause; style 1 is set at once rather than
                    // waiting for the helper's callback.
                    if (isDownloading() || isDownloadWaiting()) {
                        mDownloadBar.setStyle(1);
                        pauseDownload();
                    } else if (isDownloadPaused()) {
                        resumeDownloadWithNetworkCheck();
                    } else if (isDownloadRetrying()) {
                        resetDownloadWithNetworkCheck();
                    } else {
                        // The download event is reported on this click whether or not
                        // tryStartDownload goes on to enqueue a task.
                        reportWallpaperEvent(0);
                        tryStartDownload();
                    }
                }
            }
        });
    }

    /**
     * Inflates the title bar, tints the back and share icons and sends both clicks to onClick.
     */
    private void initTitlePanel() {
        Log.d(TAG, "initTitlePanel");

        setTitleLayout(R.layout.tw_title_wallpaper_details_test);

        mTitleView = findViewById(R.id.wallpaper_title_view);
        mBackImageView = (ImageView) findViewById(R.id.iv_back);
        mShareImage = (ImageView) findViewById(R.id.iv_share);
        Utils.setTintIcon(mBackImageView, getResources(), R.drawable.tw_ic_back, R.color.tw_clickable_title_btn_white);
        Utils.setTintIcon(mShareImage, getResources(), R.drawable.tw_ic_share, R.color.tw_clickable_title_btn_white);

        mBackImageView.setOnClickListener(this);
        mShareImage.setOnClickListener(this);

        setHeadBgColor(ContextCompat.getColor(this, R.color.tw_background_wallpaper_details_color));
    }

    /**
     * Builds the pager over the wallpaper set at mSetPath, adds the icon overlay, resolves the
     * starting item from mItemPath and installs the page-change and loading listeners. The title
     * and footer are not built here; the loading listener builds them once the first load ends and
     * the download helper is ready.
     */
    private void initContentPanel() {
        Log.d(TAG, "initContentPanel");

        setContentLayout(R.layout.tw_content_wallpaper_details);
        setContentBgColor(ContextCompat.getColor(this, R.color.tw_common_bg_color));

        mWallpaperPreView = (WallpaperPreView) findViewById(R.id.wvp_preview);
        mWallpaperPreView.setOnPhotoTapListener(new WallpaperPreView.OnPhotoTapListener() {
            @Override
            public void onPhotoTap() {
                // A tap does nothing until the title panel exists, since mTitleView is still null
                // before then.
                if (mTitleView != null && mIconView != null) {
                    if (mShowingIcon) {
                        showTitleView();
                    } else {
                        showIconView();
                    }
                }
            }
        });

        mWallpaperPreView.setWallpaperSet(TWEnvHelp.getTWDataManager().getWallpaperSet(mSetPath));

        mIconView = new WallpaperIconShowView(this);
        mIconView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams LayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay sits below the status bar by its height plus a fixed offset, with equal left
        // and right margins.
        int marginTop = Utils.getStatusHeight(this) + getResources().getDimensionPixelOffset(R.dimen.tw_wallpaper_icon_view_margin_top);
        int marginLR = getResources().getDimensionPixelOffset(R.dimen.tw_wallpaper_icon_view_margin_left);
        LayoutParams.setMargins(marginLR, marginTop, marginLR, 0);
        mIconView.setLayoutParams(LayoutParams);
        FrameLayout contentView = (FrameLayout) findViewById(R.id.wallpaper_content);
        contentView.addView(mIconView);

        mCurItem = (WallpaperItem) TWEnvHelp.getTWDataManager().getTWObject(mItemPath);
        mCurPath = TWPath.fromString(mItemPath);
        // When a chosen URI is passed, the item at mItemPath is cast to LocalChooseItem and
        // receives that URI.
        String chooseUri = getIntent().getStringExtra(EXTRA_WALLPAPER_CHOOSE_URI);
        if (!TextUtils.isEmpty(chooseUri)) {
            ((LocalChooseItem) mCurItem).setUri(Uri.parse(chooseUri));
        }
        updateWallpaperId();
        mWallpaperPreView.setFirstIndex(mIndex);
        // On each page change the item, path, id and record are refreshed. Before the footer
        // exists the listener stops after the record, so a later panel init shows the right state;
        // after that, the bar restarts from 0 because updateDownloadBar only raises progress.
        mWallpaperPreView.setDataListener(new WallpaperPreView.OnPreviewDataListener() {
            @Override
            public void onCurrentItemChanged(int index, TWPath item) {
                Log.d(TAG, "index = " + index + ",item = " + item);
                mCurItem = (WallpaperItem) TWEnvHelp.getTWDataManager().getTWObject(item);
                mCurPath = item;
                updateWallpaperId();
                TWDownloadHelp.DownloadData data = null;
                if (mWallpaperId != null) {
                    data = mTWDownloadHelp.getDownloadData(mWallpaperId);
                }
                updateDownloadData(data);
                if (!mInitTitleAndFooter) {
                    return;
                }
                if (mDownloadBar.getProgress() != 0) {
                    mDownloadBar.setProgress(0);
                }
                updateDownloadBar();
                updateShareVisibility();
                String author = mCurItem.getAuthor();
                String classification = mCurItem.getClassification();
                StatisticsMethod.countWallpaperBrowser(WallpaperDetailsActivity.this, "wallpaper", author, classification);
            }
        });
        mWallpaperPreView.setLoadingListener(new WallpaperLoadingListener() {
            @Override
            public void onLoadingFinished(boolean loadingFailed) {
                // The listener removes itself on its first call, so later loads do not run this
                // block again.
                mWallpaperPreView.setLoadingListener(null);
                Log.d(TAG, "onLoadingFinished loadingFailed = " + loadingFailed);
                // An empty set closes the screen.
                if (mWallpaperPreView.getWallpaperSize() == 0) {
                    WallpaperDetailsActivity.this.finish();
                    return;
                }
                // If the helper is not ready, the panels are left for onDataChange to build.
                if (!mTWDownloadHelp.isInitFinish()) {
                    return;
                }

                initTitlePanel();
                initFooterPanel();
                mInitTitleAndFooter = true;

                TWDownloadHelp.DownloadData data = null;
                if (mWallpaperId != null) {
                    data = mTWDownloadHelp.getDownloadData(mWallpaperId);
                }
                updateDownloadData(data);
                updateDownloadBar();
                updateShareVisibility();
            }

            @Override
            public void onLoadingStarted() {
                Log.d(TAG, "onLoadingStarted");
            }
        });
    }

    /**
     * Maps a status to its label; a running task gets the percentage from getDownloadProgress, and
     * any other status returns null.
     */
    private String getDownloadStatusText(TWDownloadHelp.DownloadData data) {
        if (data.status == TWDownloadHelp.STATUS_PENDING) {
            return getResources().getString(R.string.tw_common_download_waiting);
        } else if (data.status == TWDownloadHelp.STATUS_RUN) {
            return getResources().getString(R.string.tw_common_downloaded)
                    + " " + TWDownloadHelp.getDownloadProgress(data.currentBytes, data.totalBytes) + "%";
        } else if (data.status == TWDownloadHelp.STATUS_PAUSE) {
            return getResources().getString(R.string.tw_download_paused);
        } else if (data.status == TWDownloadHelp.STATUS_FAIL) {
            return getResources().getString(R.string.tw_download_try);
        } else {
            return null;
        }
    }

    /**
     * -1 means no record; onDataChange compares the old and new values to detect a status change.
     */
    private int mDownloadStatus = -1;

    /**
     * Keeps the record and its status in step; every refresh path calls this before it reads
     * either.
     */
    private void updateDownloadData(TWDownloadHelp.DownloadData data) {
        mDownloadData = data;
        if (mDownloadData != null) {
            mDownloadStatus = mDownloadData.status;
        } else {
            mDownloadStatus = -1;
        }
    }

    /**
     * Confirm stores the checkbox as the allow-mobile-network preference, runs start, resume or
     * reset according to type, and shows the info dialog if the box was checked. Cancel only
     * dismisses and leaves the preference unchanged.
     */
    private void buildCheckDialogListener(final int type) {
        mOnCheckDialogClickListener = new CheckDialogBuilder.OnConfirmDialogClickListener() {
            @Override
            public void onConfirm(boolean isChecked) {
                TWEnvHelp.setNetworkWorkSP(WallpaperDetailsActivity.this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK, isChecked);
                mCheckDialog.dismiss();

                switch(type) {
                    case LISTENER_TYPE_DOWNLOAD:
                        startDownloadTask();
                        break;
                    case LISTENER_TYPE_DOWNLOAD_RUN:
                        resumeDownload();
                        break;
                    case LISTENER_TYPE_DOWNLOAD_RESET:
                        resetDownload();
                        break;
                }
                if (isChecked) {
                    showMobileNetworkInfoDialog();
                }
            }

            @Override
            public void onCancel(boolean isChecked) {
                mCheckDialog.dismiss();
            }
        };
    }

    /**
     * Action 0 reports a download and action 1 an apply, each with the wallpaper name and the
     * mFromType source. The name is the wallpaper id or, for items without one, the suffix of the
     * current path; with neither, nothing is sent.
     */
    private void reportWallpaperEvent(int action) {
        String fileName = mWallpaperId != null ? mWallpaperId : (mCurPath != null ? mCurPath.getSuffix() : null);
        if (fileName == null) {
            return;
        }
        switch (action) {
            case 0:
                HashMap<String, String> downloadMap = new HashMap<String, String>();
                downloadMap.put("wallpaper name", fileName);
                downloadMap.put("source", mFromType);
                MIBCStatisticsImp.onEvent("theme_wallpapers_download", downloadMap);
                break;
            case 1:
                HashMap<String, String> applyMap = new HashMap<String, String>();
                applyMap.put("wallpaper name", fileName);
                applyMap.put("source", mFromType);
                MIBCStatisticsImp.onEvent("theme_wallpapers_apply", applyMap);
                break;
        }
    }

    /**
     * Opens the crop screen in this package with a file URI built from the current item's file
     * path, plus the online flag.
     */
    private void openCropPage(final boolean isOnlineJump) {
        Intent intent = new Intent("com.ralsadex.hawk.ts.CROP");
        intent.setPackage(getPackageName());
        String path = mCurItem.getFilePath();
        File file = new File(path);
        String uri = Uri.fromFile(file).toString();
        intent.putExtra(EXTRA_WALLPAPER_CHOOSE_URI, uri);

        intent.putExtra(EXTRA_WALLPAPER_ONLINE_JUMP, isOnlineJump);
        startActivity(intent);
    }

    /**
     * Copies the source into the share directory as the current milliseconds plus ".jpg" and
     * records that time with ShareHelper. Returns the new file when Utils.copyToFile reports
     * success, otherwise null, which the caller turns into a failure toast.
     */
    private File copyToCache(File source) {
        File file = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(source.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        long time = System.currentTimeMillis();
        String destPath = ShareHelper.getShareDir(this).getAbsolutePath() + File.separator + time + ".jpg";
        if (Utils.copyToFile(inputStream, new File(destPath))) {
            file = new File(destPath);
        }
        ShareHelper.recordShareFile(this, time);
        return file;
    }

    /**
     * True only once onCreate has finished; the lifecycle callbacks check it before they use any
     * view.
     */
    boolean initPanels() {
        return mIsCreated;
    }

    /**
     * Request code for the storage permission request made from the footer;
     * onRequestPermissionsResult handles only this code.
     */
    private static final int REQUEST_TW_PERMISSION = 1;
}
