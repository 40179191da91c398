/*
 * Shows the details of one theme and lets the user download, pause, resume, retry, update, apply
 * or share it. onCreate starts a background HandlerThread. Loading runs on that worker: it looks
 * up network details (directly or through a banner id) and local details, then posts to the main
 * handler, which fills the views, picks a footer, builds the preview strip and draws the download
 * bar. Download state comes from a shared TWDownloadHelp, whose onDataChange callback keeps
 * mDownloadData and the bar current. Applying a theme writes a request to a content-provider URI
 * and waits for a ContentObserver on a result URI, with a 20-second timeout message as a fallback.
 * While a download is being enqueued, a theme is being applied or a share file is being copied,
 * mHoldScreenTouch and mHoldKeyEvent make the activity swallow all input.
 */
package com.ralsadex.tw.client;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.download.TDownloadManager;
import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.MultiUserUtil;
import com.ralsadex.hawk.common.StringUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.contract.ThemeSwitchRequestContract;
import com.ralsadex.hawk.contract.ThemeSwitchResultContract;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.client.errors.ErrorMessages;
import com.ralsadex.tw.client.views.CustomDownloadBar;
import com.ralsadex.tw.client.views.ObservableHorizontalScrollView;
import com.ralsadex.tw.client.views.PreImageViewViewPager;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.CheckDialogBuilder;
import com.ralsadex.tw.client.views.dialog.InfoDialogBuilder;
import com.ralsadex.tw.client.views.dialog.LoadingDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.core.base.BaseActivity;
import com.ralsadex.tw.core.base.NetworkConnectivityManager;
import com.ralsadex.tw.core.base.PermissionUtils;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.ShareHelper;
import com.ralsadex.tw.core.common.SizeFormatter;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.core.common.statistics.selrorix.SelroRixStatisticConstants;
import com.ralsadex.tw.tw.BitmapCacheHelper;
import com.ralsadex.tw.tw.TWDownloadHelp;
import com.ralsadex.tw.tw.ThemeTitleHelper;
import com.ralsadex.tw.tw.api.BannerApi.BannerApi;
import com.ralsadex.tw.tw.api.BannerApi.BannerDetailEntity;
import com.ralsadex.tw.tw.banner.BannerDetailsStore;
import com.ralsadex.tw.tw.theme.PreImageView;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;
import com.ralsadex.tw.tw.theme.local.LocalThemeDetails;
import com.ralsadex.tw.tw.theme.local.LocalThemeItem;
import com.ralsadex.tw.tw.theme.network.NetworkThemeDetailsData;
import com.ralsadex.tw.tw.theme.network.ThemeDetailsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

/**
 * Registered as a DownloadDataListener in onCreate and removed in onDestroy, so onDataChange is
 * called for changes in the shared download helper while the activity is alive.
 */
public class ThemeDetailsActivity extends BaseActivity implements TWDownloadHelp.DownloadDataListener{

    public static final String KEY_THEME_ID = "theme_id";
    public static final String KEY_THEME_PACKAGE_NAME = "theme_package_name";
    /**
     * The extra key string is "title", but the value is stored as push info and only passed to the
     * push statistics calls.
     */
    public static final String KEY_THEME_PUSH_INFO = "title";
    public static final String KEY_BANNER_ID = "banner_id";
    public static final String KEY_THEME_TYPE = "theme_type";
    /**
     * Read only when the launching intent has no action; any intent with an action is always
     * treated as an online jump.
     */
    public  static  final String KEY_ONLINE_JUMP = "is_online_jump";
    private static final String TAG = "ThemeDetailsActivity";
    private String mThemeId;
    private String mPackageName;
    private String mPushInfo;
    private String mBannerId;
    /**
     * Defaults to 2 and becomes 3 when the page is opened from a banner; reportThemeEvent turns it
     * into the "source" value of a statistics event.
     */
    private int mThemeType = 2;


    /**
     * Both message codes are handled by mMainHandler in initPanels: one shows the share loading
     * dialog and the other fires the apply timeout.
     */
    private static final int MSG_SHOW_SHARE_DIALOG = 1;
    private static final int MSG_DELAY_NOTIFY_APPLY_THEME_FAIL = 2;
    /**
     * Delay in milliseconds before the share loading dialog appears, and again before input is
     * unlocked after a share finishes.
     */
    private static final int DELAY_MILLIS = 200;
    private static final int REQUEST_TW_PERMISSION = 1;


    private TextView mTitleView;
    private LinearLayout mPreviewContainer;
    private ObservableHorizontalScrollView mPreviewScroller;
    private TextView mThemeVersionNameView;
    private TextView mThemeSizeView;
    private TextView mThemeAuthorView;
    private TextView mThemeDescriptionView;

    /**
     * Created in initPanels, which runs before any load is posted; every database, provider and
     * file step in this class runs on mWorkHandler, and UI updates are posted back to
     * mMainHandler.
     */
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    private Handler mMainHandler;
    /**
     * Together with mLastVisiblePos, this caches the last loaded preview range so
     * updateVisiblePreviews can skip repeated scroll callbacks; both start at 0.
     */
    private int mFirstVisiblePos;
    private int mLastVisiblePos;
    /**
     * Non-null only while the full-screen preview pager is attached to the root view;
     * onBackPressed and the pager's item click close it and reset this to null.
     */
    private PreImageViewViewPager mPreImageViewViewPager;

    private ToastDialog mToastDialog;

    /**
     * Set by setupPreviews from the ';'-separated preview string, and read by the thumbnail click
     * listener through getPreviews.
     */
    private String[] mPreviews;


    /**
     * Non-null only between registerApplyObserver and unregisterApplyObserver, so a notification
     * that arrives after the timeout has already unregistered it is ignored.
     */
    private ContentObserver mApplyFinishObserver;

    private BaseDialog mApplyDialog;
    private BaseDialog mShareDialog;

    /**
     * While this flag or mHoldKeyEvent is true, the dispatch overrides consume every event, and
     * isBusy makes applyTheme, shareTheme and startDownload return early.
     */
    private boolean mHoldScreenTouch;
    private boolean mHoldKeyEvent;


    /**
     * Null when the theme is not installed locally; bindNetworkDetails only proceeds when this
     * field or mCurNetworkDetails is non-null.
     */
    private LocalThemeDetails mCurLocalDetails;
    /**
     * Null when the theme id is "0", when neither store has the details, or when a banner lookup
     * failed.
     */
    private NetworkThemeDetailsData mCurNetworkDetails;

    private ImageView mBackView;
    private ImageView mShareView;

    private boolean mIsOnlineJump;

    private boolean mFromBanner;
    /**
     * True whenever the launching intent carries any action; this makes back and the back icon
     * open the store page and switches on the push statistics.
     */
    private boolean mFromOtherApp;

    private TWDownloadHelp mTWDownloadHelp;
    private TWDownloadHelp.DownloadData mDownloadData;
    /**
     * Set by startDownload before the network check, so the check dialog's confirm path passes the
     * same type to addTask.
     */
    private int mDownloadType;
    /**
     * Rebuilt by setCheckDialogCallback for each pending action and read by createCheckDialog, so
     * setCheckDialogCallback must run first.
     */
    private CheckDialogBuilder.OnConfirmDialogClickListener mOnCheckDialogClickListener;
    private BaseDialog mCheckDialog;
    private BaseDialog mInfoDialog;

    /**
     * Mirrors mDownloadData.status, or -1 when there is no data; it is written only through
     * setDownloadData, so onDataChange can compare old and new values to detect a status change.
     */
    private int mDownloadStatus = -1;


    private static final int LISTENER_TYPE_DOWNLOAD = 101;
    private static final int LISTENER_TYPE_DOWNLOAD_RESUME = 102;
    private static final int LISTENER_TYPE_DOWNLOAD_RESET = 103;
    /**
     * Null while the apply/update footer is shown, because setupApplyUpdateFooter clears it;
     * refreshDownloadBar checks for that.
     */
    private CustomDownloadBar mDownloadBar;


    /**
     * Crops a square thumbnail of 55 dp per side. scale is the smaller source-to-target ratio, so
     * the bitmap divided by scale covers the target in both directions, and displayBounds is the
     * target-sized rectangle at the bottom-right of that scaled image. For example, if 55 dp is
     * 165 px and the bitmap is 330x660, scale is min(2, 4) = 2, the scaled size is 165x330 and
     * displayBounds is (0, 165, 165, 330). Utils.mapRect then fills scaleDisplayBounds from
     * displayBounds with the scale factors, and that rectangle is drawn into the new bitmap before
     * compression.
     */
    public static byte[] getDownloadThumb(Bitmap bitmap) {
        int width = Utils.dp2Px(TWEnvHelp.getApplicationContext(), 55);
        int height = Utils.dp2Px(TWEnvHelp.getApplicationContext(), 55);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scale = Math.min(bitmapWidth / (float)width, bitmapHeight / (float)height);
        float scaleWidth = bitmapWidth / scale;
        float scaleHeight = bitmapHeight / scale;
        RectF displayBounds = new RectF(scaleWidth - width, scaleHeight- height,scaleWidth, scaleHeight);
        RectF scaleDisplayBounds = new RectF();
        Utils.mapRect(scaleDisplayBounds, displayBounds, 0, 0, 0,0,scale,scale);

        Canvas canvas = new Canvas();
        Bitmap useBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(useBitmap);
        // The source rectangle is truncated to whole pixels, and the destination fills the whole
        // 55 dp bitmap, so the cropped region is stretched to fit.
        canvas.drawBitmap(bitmap,new Rect((int) scaleDisplayBounds.left,(int) scaleDisplayBounds.top,(int) scaleDisplayBounds.right,(int)scaleDisplayBounds.bottom),new RectF(0,0,width,height),null);

        return BitmapUtils.compressToBytes(useBitmap);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Returning true without calling super means no view sees the key, including Back, so
        // onBackPressed cannot run while an operation holds input.
        return mHoldKeyEvent || super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mHoldScreenTouch || super.dispatchTouchEvent(ev);
    }


    /**
     * Returns the field itself, set by setupPreviews; it is null before details are bound.
     */
    public String[] getPreviews() {
        return mPreviews;
    }


    /**
     * Closes the full-screen pager first and restores the system UI hidden when it opened. Only
     * with no pager does back leave the page, through leaveToStore when launched by another app.
     */
    @Override
    public void onBackPressed() {
        if (mPreImageViewViewPager != null) {
            showSystemUI();
            removeViewToRootView(mPreImageViewViewPager);
            mPreImageViewViewPager = null;
            return;
        }

        if (mFromOtherApp) {
            leaveToStore();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order of steps matters. Intent extras are read first. initPanels must create the worker
     * and main handlers before anything is posted to them. initViews must look up the views before
     * the posted bind step uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLayout(R.layout.tw_title_theme_details);
        setContentLayout(R.layout.tw_content_theme_details);
        setContentBgColor(ContextCompat.getColor(this, R.color.tw_common_bg_color));
        setHeadBgColor(ContextCompat.getColor(this, R.color.white ));

        mThemeId = getIntent().getStringExtra(KEY_THEME_ID);
        mPackageName = getIntent().getStringExtra(KEY_THEME_PACKAGE_NAME);
        mPushInfo = getIntent().getStringExtra(KEY_THEME_PUSH_INFO);
        mBannerId = getIntent().getStringExtra(KEY_BANNER_ID);
        mThemeType = getIntent().getIntExtra(KEY_THEME_TYPE, 2);
        // Any non-null banner id, even an empty one, selects the banner loading path below.
        mFromBanner = mBannerId != null;

        String action = getIntent().getAction();
        mFromOtherApp = (action != null);
        if(mFromOtherApp) {
            // launched by another app: treated as an online jump
            mIsOnlineJump = true;
        } else {
            mIsOnlineJump = getIntent().getBooleanExtra(KEY_ONLINE_JUMP,false);
        }


        initPanels();
        // The download helper is shared application-wide; adding the listener here means
        // onDataChange can fire before the details finish loading, and it returns early while the
        // ids are empty.
        mTWDownloadHelp = TWEnvHelp.getWDownloadHelp();
        mTWDownloadHelp.addDataListener(this);


        initViews();
        if (mFromBanner) {
            loadBannerDetails();
            // Set after the load is posted; reportThemeEvent only reads it on a later user click,
            // so the value is in place by then.
            mThemeType = 3;
        } else {
            loadNetworkDetails();
        }


    }

    /**
     * Compares the helper's current record for mPackageName with the cached mDownloadData and
     * takes one of three branches. It returns early until both ids are known, since a banner load
     * fills them in on the worker.
     */
    @Override
    public void onDataChange() {
         if(TextUtils.isEmpty(mThemeId) || TextUtils.isEmpty(mPackageName)) {
             return;
         }

         TWDownloadHelp.DownloadData downloadData = mTWDownloadHelp.getDownloadData(mPackageName);
         // A record that disappears while one was cached is treated as a finished download. Local
         // details are re-read so the bar can switch to the installed state.
         if(downloadData == null && mDownloadData != null) {
             //download success
             Log.d(TAG,"download success");
             setDownloadData(null);
             mWorkHandler.post(new Runnable() {
                 @Override
                 public void run() {
                     // The local theme database is read on the worker, and the result is handed to
                     // the main thread before it is stored in mCurLocalDetails.
                     LocalThemeDetails localThemeDetails = loadLocalDetails(mPackageName);
                     mMainHandler.post(new Runnable() {
                         @Override
                         public void run() {
                             mCurLocalDetails = localThemeDetails;
                             refreshDownloadBar();
                         }
                     });
                 }
             });
         } else if (downloadData != null && mDownloadData == null ){
                // A newly appearing task, for example from the update button, rebuilds the footer.
                // setupFooter then chooses the single download bar because mDownloadData is now
                // set, which also replaces the two-button footer.
                setDownloadData(downloadData);
                setupFooter();
                refreshDownloadBar();
         } else {

             // Covers both no-record-before-and-after and record-before-and-after. The old status
             // is kept so that a toast is shown only on a change into failed or paused, not on
             // every progress tick.
             int oldStatus = mDownloadStatus;
             setDownloadData(downloadData);
             refreshDownloadBar();
             if (oldStatus != mDownloadStatus) {
                 if(isFailedStatus() || isPausedStatus()) {
                     // The error message is looked up from the task's reason code; an empty
                     // message shows no toast.
                     String errorMsg = ErrorMessages.getErrorMessage(mDownloadData.reason);
                     if (!TextUtils.isEmpty(errorMsg)) {
                         if (mToastDialog == null) {
                             mToastDialog = new ToastDialog(this);
                         }
                         mToastDialog.setMessage(errorMsg).show();
                     }
                 }
             }
         }
    }

    @Override
	public void onDestroy() {
         super.onDestroy();

        // HandlerThread.quit drops worker tasks that have not started yet; removing the listener
        // stops further onDataChange calls into this destroyed activity.
        mWorkThread.quit();
        mTWDownloadHelp.removeDataListener(this);
	}

    @Override
    public void onPause() {
        super.onPause();
        StatisticsApi.onPause(this);
    }

    /**
     * The permission request from the download bar asks for read and then write external storage.
     * Only when both are granted is the click replayed; otherwise a permission toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResult) {
        switch (requestCode) {
            case REQUEST_TW_PERMISSION:
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED
                        && grantResult[1] == PackageManager.PERMISSION_GRANTED) {
                    // performClick re-runs the download bar's click listener, which now passes the
                    // permission check and takes the branch that matches the current state.
                    mDownloadBar.performClick();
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
    public void onResume() {
        super.onResume();
        StatisticsApi.onResume(this);
    }

    /**
     * The bar's progress is forced to 0 here because updateDownloadBar only ever raises progress;
     * without this, a retried task would keep showing the old percentage.
     */
    private void resetDownload () {
        mDownloadBar.setStyle(0);
        mDownloadBar.setProgress(0);
        mTWDownloadHelp.resetTask(mPackageName);
    }

    private void startUpdateDownload () {
        startDownload(TWDownloadHelp.TYPE_UPDATE_THEME);
    }

    private void startNormalDownload() {

        startDownload(TWDownloadHelp.TYPE_ADD_THEME);

    }

    /**
     * Each call builds a new dialog bound to the current mOnCheckDialogClickListener and replaces
     * mCheckDialog, which the listener's confirm and cancel paths dismiss.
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
     * Built and shown immediately; its only button dismisses it. setCheckDialogCallback opens it
     * after a confirm with the checkbox ticked.
     */
    private void createInfoDialog() {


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
     * Requires mCurNetworkDetails to be non-null, because the download URI, md5 and destination
     * path all come from it. Input is held from here until the helper calls onEnqueued.
     */
    private void startDownloadTask() {
        final Uri downloadUrl = Uri.parse(mCurNetworkDetails.downloadUri);
        final String md5 = mCurNetworkDetails.md5;
        // The first preview view is captured now, but its drawable is read only when the helper
        // asks for a thumbnail, so it can be null if that preview was never loaded or has been
        // released.
        final ImageView firstPreview = (ImageView) mPreviewContainer.getChildAt(0);


        final TDownloadManager.Request request = new TDownloadManager.Request(downloadUrl);
        // The destination file path is derived from the network title through TWEnvHelp.
        request.setDstFilePath(TWEnvHelp.getDownloadPath(TWEnvHelp.TYPE_THEME,mCurNetworkDetails.title));
        mHoldScreenTouch = true;
        mHoldKeyEvent =  true;


        mTWDownloadHelp.addTask(mPackageName,new TWDownloadHelp.DownloadTask() {
            @Override
            public Bitmap getThumbnail() {
                Drawable drawable = firstPreview.getDrawable();
                if (drawable == null) {
                    return null;
                }
                // This assumes the preview drawable is a BitmapDrawable.
                return ((BitmapDrawable) drawable).getBitmap();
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
                // Builds an extra string of the form themeId_title, falling back to "theme" for an
                // empty title; for example, id "42" with an empty title gives "42_theme".
                String title = mTitleView.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    title = "theme";
                }
                return mThemeId + "_" + title;
            }

            @Override
            public void onEnqueued() {
                // This is the only shown place that releases the hold taken before addTask, so
                // input stays blocked until the helper reports the task as enqueued.
                mHoldScreenTouch = false;
                mHoldKeyEvent = false;
            }
        },mDownloadType);

        // The download is counted when the task is handed over, not when it completes; banner and
        // push counters are added only for those entry points.
        StatisticsMethod.countDownload(this, mTitleView.getText().toString(),mThemeId);

        if (mFromBanner) {
            StatisticsMethod.countBannerDownload(this, mBannerId);
        }

        if(mFromOtherApp) {
            StatisticsMethod.countPushThemeDownloadInfo(this,mPushInfo,mTitleView.getText().toString(),mThemeId);
        }
    }

    /**
     * A theme counts as installed only when there is no download record, so an installed theme
     * with a running, paused or failed update is handled by the status branches instead.
     */
    private boolean isLocalInstalled() {
        return mCurLocalDetails != null && mDownloadData == null;
    }

    /**
     * Like the three status checks below it, this returns false when there is no download record,
     * so with no record only the installed, missing and no-data checks can match.
     */
    private boolean isUpdatingStatus () {
        if(mDownloadData == null) {
            return  false;
        }
        return mDownloadData.status == TWDownloadHelp.STATUS_RUN;
    }

    private boolean isWaitingStatus() {
        if(mDownloadData == null) {
            return  false;
        }
        return mDownloadData.status == TWDownloadHelp.STATUS_PENDING;
    }

    private boolean isPausedStatus() {
        if(mDownloadData == null) {
            return  false;
        }
        return mDownloadData.status == TWDownloadHelp.STATUS_PAUSE;
    }

    private boolean isFailedStatus() {
        if(mDownloadData == null) {
            return  false;
        }
        return mDownloadData.status == TWDownloadHelp.STATUS_FAIL;
    }

    private boolean isLocalMissing() {
        return mCurLocalDetails == null;
    }

    /**
     * True when nothing is installed and no task exists; updateDownloadBar then fills the bar to
     * 100.
     */
    private boolean isNoData() {
        return isLocalMissing() && mDownloadData == null;
    }



    /**
     * Does nothing while the apply/update footer is shown. Progress is computed by the helper from
     * current and total bytes, and is 0 with no record.
     */
    private void refreshDownloadBar() {
        if (mDownloadBar == null) {
            return;
        }
        int progress = 0;
        if (mDownloadData != null) {
            progress = TWDownloadHelp.getDownloadProgress(mDownloadData.currentBytes, mDownloadData.totalBytes);
        }
        updateDownloadBar(progress);

    }

    /**
     * Local preview URIs and file path win over network ones. Each preview becomes a PreImageView
     * whose id is its index, and the pager later uses that id to open on the tapped page.
     */
    private void setupPreviews() {
        String previewUris;
        String filePath;
        boolean local;
        if (mCurLocalDetails != null) {
            previewUris = mCurLocalDetails.localPreviewUri;
            local = true;
            filePath = mCurLocalDetails.filePath;
        } else {
            previewUris = mCurNetworkDetails.previewUris;
            local = false;
            filePath = null;

        }
        // String.split drops trailing empty strings, so the trailing ';' that joinPreviewUris adds
        // does not create an extra preview; for example, "a;b;" gives ["a", "b"].
        String[] previews = previewUris.split(";");
        mPreviews = previews;

        int previewWidth = TWEnvHelp.getResources().getDimensionPixelSize(R.dimen.tw_theme_preview_width);
        int previewHeight = TWEnvHelp.getResources().getDimensionPixelSize(R.dimen.tw_theme_preview_height);
        int count = previews.length;
        for (int i = 0; i < count; i++) {
            String preview = previews[i];
            PreImageView preImageView = new PreImageView(this);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(previewWidth, previewHeight);
            ((LinearLayout.LayoutParams) layoutParams).leftMargin = getResources().getDimensionPixelSize(R.dimen.tw_theme_preview_gap_padding);

            // The first preview's left margin uses the first-gap size instead of the normal gap,
            // and the last preview gets the same size as a right margin; a single preview gets
            // both.
            if (i == 0) {
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = getResources().getDimensionPixelSize(R.dimen.tw_theme_preview_first_gap_padding);
            }
            if (i == count - 1) {
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = getResources().getDimensionPixelSize(R.dimen.tw_theme_preview_first_gap_padding);
            }
            mPreviewContainer.addView(preImageView, i, layoutParams);
            preImageView.setLocal(local);
            preImageView.setUri(preview);
            // Thumbnails in the strip use type 3, and pager pages use type 2; getShareFile builds
            // its cache key from LocalThemeItem.getType(3).
            preImageView.setType(3);
            preImageView.setId(i);
            preImageView.setFilePath(filePath);

            preImageView.setOnCustomerClickListener(new PreImageView.PreImageClickListener() {
                @Override
                public void onCustomerClick() {
                    // A second tap while the pager is open is ignored, so only one pager is
                    // attached at a time.
                    if (mPreImageViewViewPager != null) return;
                    if(mIsOnlineJump) {
                        StatisticsMethod.countOnlineThumbnailClick(ThemeDetailsActivity.this);
                    } else {
                        StatisticsMethod.countLocalThumbnailClick(ThemeDetailsActivity.this);
                    }
                    String[] previewArray = getPreviews();
                    if (previewArray == null || previewArray.length == 0) return;
                    List<PreImageView> list = new ArrayList<>();

                    // Each pager page is a new PreImageView built from the preview URIs, copying
                    // the local flag and file path from the tapped thumbnail, and is sized to fill
                    // its parent.
                    for (int i = 0; i < previewArray.length; i++) {
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        PreImageView pagerView = new PreImageView(ThemeDetailsActivity.this);
                        pagerView.setLayoutParams(layoutParams);
                        pagerView.setLocal(preImageView.isLocal());
                        pagerView.setUri(previewArray[i]);
                        pagerView.setType(2);
                        pagerView.setId(i);
                        pagerView.setFilePath(preImageView.getFilePath());
                        list.add(pagerView);
                    }
                    showPreviewPager(list, preImageView);
                    hideSystemUI();

                }
            });
        }
        mPreviewScroller.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {

            @Override
            public void onScrolled(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                onPreviewScrolled(x);
            }
        });

        // Loads the first visible range right away, without waiting for a scroll event.
        onPreviewScrolled(0);
    }

    /**
     * Loads previews in [first, last] and releases all others, so only views near the viewport
     * hold images. When there is more than one child, last is clamped to the last index. For
     * example, with 5 children and the range (0, 3), children 0 to 3 load and child 4 is released.
     * With a single child, the loop bound i < previewCount keeps the indexes in range.
     */
    private void updateVisiblePreviews(int first, int last) {
        int previewCount = mPreviewContainer.getChildCount();
        if (last > previewCount - 1 && previewCount > 1) last = previewCount - 1;

        // A range equal to the cached one returns early, so repeated scroll callbacks inside one
        // preview cost nothing.
        if (mFirstVisiblePos == first && mLastVisiblePos == last) {
            return;
        }
        mFirstVisiblePos = first;
        mLastVisiblePos = last;

        for (int i = first; i <= last && i < previewCount; i++) {
            PreImageView preImageView = (PreImageView) mPreviewContainer.getChildAt(i);
            preImageView.load();
        }

        for (int i = 0; i < first; i++) {
            PreImageView preImageView = (PreImageView) mPreviewContainer.getChildAt(i);
            preImageView.release();
        }

        for (int i = last + 1; i < previewCount; i++) {
            PreImageView preImageView = (PreImageView) mPreviewContainer.getChildAt(i);
            preImageView.release();
        }
    }

    private void dismissShareDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            // The field is cleared so that the next MSG_SHOW_SHARE_DIALOG passes the assertion in
            // the main handler.
            mShareDialog = null;
        }
    }

    /**
     * Returns the cached thumbnail file of the first preview. The local key combines file path,
     * first preview and thumbnail type, and is tried first; the network key hashes the first
     * preview URI alone. Returns null when neither file exists.
     */
    private File getShareFile() {
        if (mCurLocalDetails != null) {
            String firstPreview = mCurLocalDetails.localPreviewUri.split(";")[0];
            String key = BitmapCacheHelper.hashKey(mCurLocalDetails.filePath, firstPreview, Integer.toString(LocalThemeItem.getType(3)));
            File thumbFile = BitmapCacheHelper.getThemeFile(TWEnvHelp.getApplicationContext(), key);
            if (thumbFile.exists()) {
                return thumbFile;
            }
        }
        if (mCurNetworkDetails != null) {
            String firstPreview = mCurNetworkDetails.previewUris.split(";")[0];
            String key = BitmapCacheHelper.hashKey(firstPreview);
            File thumbFile = BitmapCacheHelper.getThemeFile(TWEnvHelp.getApplicationContext(), key);
            if (thumbFile.exists()) {
                return thumbFile;
            }
        }
        return null;
    }

    private boolean isBusy() {
        return mHoldScreenTouch || mHoldKeyEvent;
    }

    /**
     * When launched by another app, first opens the store activity in this package with start page
     * 0 and source "push". The current page always finishes.
     */
    private void leaveToStore() {
        if(mFromOtherApp)
        {
            Intent intent = new Intent();
            intent.setAction("com.ralsadex.tw.sdk.action.THEMESTORE");
            intent.putExtra("startPage",0);
            intent.putExtra("fromWhich", "push");
            // keep the intent inside this app
            intent.setPackage(getPackageName());
            startActivity(intent);
        }

        finish();

    }

    /**
     * Both the store lookup and the local database read inside bindNetworkDetails run on the
     * worker.
     */
    private void loadNetworkDetails() {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                NetworkThemeDetailsData networkThemeDetailsData = fetchNetworkDetails(mThemeId);
                bindNetworkDetails(networkThemeDetailsData);
            }
        });
    }

    /**
     * Resolves a banner id to a theme id and package name. A mapping saved earlier in
     * BannerDetailsStore wins. Otherwise the banner API is called, the mapping is saved, and the
     * theme details are saved if none are cached. If the API returns nothing, null network details
     * are bound, which ends in the network-error toast unless local details exist.
     */
    private void loadBannerDetails() {
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                String[] banner = BannerDetailsStore.findThemeByBannerId(ThemeDetailsActivity.this, mBannerId);
                if (banner != null) {
                    // The stored banner entry holds the theme id at index 0 and the package name
                    // at index 1; both fields are overwritten before the details are fetched.
                    mThemeId = banner[0];
                    mPackageName = banner[1];
                    NetworkThemeDetailsData networkThemeDetailsData = fetchNetworkDetails(mThemeId);
                    bindNetworkDetails(networkThemeDetailsData);
                    return;
                }
                BannerDetailEntity bannerDetailEntity = BannerApi.getBannerDetailEntity(ThemeDetailsActivity.this, mBannerId);
                NetworkThemeDetailsData networkThemeDetailsData = parseBannerDetail(bannerDetailEntity);
                if (networkThemeDetailsData != null) {
                    mThemeId = networkThemeDetailsData.themeId;
                    mPackageName = networkThemeDetailsData.packageName;
                    BannerDetailsStore.saveBanner(ThemeDetailsActivity.this, mBannerId, networkThemeDetailsData.themeId, networkThemeDetailsData.packageName);
                    NetworkThemeDetailsData preNetworkThemeDetailsData = getCachedNetworkDetails(networkThemeDetailsData.themeId);
                    if (preNetworkThemeDetailsData == null) {
                        ThemeDetailsStore.saveThemeDetails(TWEnvHelp.getApplicationContext(), networkThemeDetailsData);
                    }
                }
                bindNetworkDetails(networkThemeDetailsData);
            }
        });
    }

    private LocalThemeDetails loadLocalDetails(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        // Returns null for an empty package name without touching the database.
        return LocalTDBHelp.getThemeDetailsInfo(packageName);
    }

    private NetworkThemeDetailsData loadCachedNetworkDetails() {
        // This reads the field mThemeId rather than a parameter; fetchNetworkDetails is only
        // called with mThemeId, so the two ids match.
        return ThemeDetailsStore.fetchThemeDetails(TWEnvHelp.getApplicationContext(), mThemeId);
    }

    private NetworkThemeDetailsData getCachedNetworkDetails(String themeId) {
        if (TextUtils.isEmpty(themeId)) {
            return null;
        }
        return ThemeDetailsStore.loadThemeDetails(TWEnvHelp.getApplicationContext(), themeId);
    }

    /**
     * Network text wins over local text. The local branch needs mCurLocalDetails to be non-null,
     * which bindNetworkDetails guarantees by calling this only when at least one of the two is
     * set.
     */
    private void bindDetailsViews() {

        if (mCurNetworkDetails != null) {
            mThemeVersionNameView.setText(mCurNetworkDetails.versionName);
            mThemeSizeView.setText(SizeFormatter.formatSize(mCurNetworkDetails.size));
            mThemeAuthorView.setText(mCurNetworkDetails.author);
            mThemeDescriptionView.setText(mCurNetworkDetails.description);
            mTitleView.setText(mCurNetworkDetails.title);
            reportSelrorixEvent("preview_theme",mCurNetworkDetails.title);
            return;
        }
        LocalThemeDetails localThemeDetails = mCurLocalDetails;
        mThemeVersionNameView.setText(localThemeDetails.versionName);
        mThemeSizeView.setText(SizeFormatter.formatSize(localThemeDetails.themeSize));
        mThemeAuthorView.setText(localThemeDetails.author);
        mThemeDescriptionView.setText(localThemeDetails.description);
        mTitleView.setText(ThemeTitleHelper.buildTitle(localThemeDetails.name, localThemeDetails.themeId,this));
        // For id "0", the preview event is not reported on the local branch.
        if(!mThemeId.equals("0"))
            reportSelrorixEvent("preview_theme",localThemeDetails.name);
    }

    /**
     * Uses the single-button footer. Clicks are handled in a fixed order: permission check, retry
     * when failed, resume when paused, pause when running or pending, apply when installed, then a
     * first download when nothing is installed. Any state matching none of these does nothing.
     */
    private void setupDownloadFooter() {
        setFooterLayout(R.layout.tw_footer_theme_details_one);
        mDownloadBar = (CustomDownloadBar) findViewById(R.id.download_bar);
        mDownloadBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 //process run time permission request
                if (!PermissionUtils.checkExternalStoragePermission(TWEnvHelp.getApplicationContext())) {
                    ActivityCompat.requestPermissions(ThemeDetailsActivity.this, new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, REQUEST_TW_PERMISSION);

                    return;
                }

                if(isFailedStatus()) {
                    resetDownloadWithCheck();
                    StatisticsMethod.countDownloadButtonClick( ThemeDetailsActivity.this);
                } else if(isPausedStatus()) {
                    resumeDownloadWithCheck();
                    StatisticsMethod.countDownloadButtonClick(ThemeDetailsActivity.this);
                } else if ( isUpdatingStatus() || isWaitingStatus() ) {
                    // The bar switches to style 1, the same style updateDownloadBar uses for
                    // paused and failed, before the helper reports the pause.
                    mDownloadBar.setStyle(1);
                    pauseDownload();
                    StatisticsMethod.countDownloadButtonClick( ThemeDetailsActivity.this);
                    StatisticsMethod.countPauseClick(ThemeDetailsActivity.this);
                } else if (isLocalInstalled()) {
                    if(mIsOnlineJump) {
                        StatisticsMethod.countOnlineThemeApplyNoUpdate(ThemeDetailsActivity.this);
                    }
                    else {
                        StatisticsMethod.countLocalThemeApplyNoUpdate(ThemeDetailsActivity.this);
                    }
                    // Apply statistics are counted on click, before the provider answers; success
                    // and failure are counted again in onApplySucceeded or onApplyFailed.
                    applyTheme();
                    reportThemeEvent(1);
                    if(!mThemeId.equals("0"))
                        reportSelrorixEvent("use_theme",mTitleView.getText().toString());
                } else if (isLocalMissing()) {
                    mDownloadBar.setStyle(0);
                    startNormalDownload();
                    StatisticsMethod.countDownloadButtonClick(ThemeDetailsActivity.this);
                    reportThemeEvent(0);
                    reportSelrorixEvent("download_theme",mTitleView.getText().toString());
                }
            }
        });
    }

    /**
     * An active download always gets the single bar. Two buttons are shown only when both detail
     * sets exist and the local version is lower; for example, local version 3 against network
     * version 5 gives apply and update buttons, while equal versions give the single bar in its
     * apply state.
     */
    private void setupFooter() {
        if (mDownloadData != null) {
            setupDownloadFooter();
        } else if (mCurLocalDetails != null && mCurNetworkDetails != null && mCurLocalDetails.version < mCurNetworkDetails.version) {
            setupApplyUpdateFooter();
        } else {
            setupDownloadFooter();
        }

    }

    /**
     * The two-button footer offers apply and update. mDownloadBar is cleared, so bar refreshes are
     * skipped until the update task appears and onDataChange rebuilds the single-bar footer.
     */
    private void setupApplyUpdateFooter() {
        setFooterLayout(R.layout.tw_footer_theme_details_two);
        findViewById(R.id.theme_op_apply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsOnlineJump) {
                    StatisticsMethod.countOnlineThemeApplyUpdate(ThemeDetailsActivity.this);
                }
                else {
                    StatisticsMethod.countLocalThemeApplyUpdate(ThemeDetailsActivity.this);
                }

                applyTheme();
            }
        });
        findViewById(R.id.theme_op_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsOnlineJump) {
                    StatisticsMethod.countOnlineThemeUpdate(ThemeDetailsActivity.this);
                }
                else {
                    StatisticsMethod.countLocalThemeUpdate(ThemeDetailsActivity.this);
                }

                startUpdateDownload();
                // In this footer the bar field was cleared at setup, so the check only matters if
                // another footer set it meanwhile.
                if (mDownloadBar != null) {
                    mDownloadBar.setStyle(0);
                }
            }
        });
        mDownloadBar = null;
    }

    /**
     * Requires mCurLocalDetails to be non-null; both callers only reach it with installed details.
     * Owner user and file-existence checks fail fast with a toast. Otherwise input is held and a
     * non-cancelable loading dialog stays up until onApplySucceeded or onApplyFailed.
     */
    private void applyTheme() {

        if (isBusy()) {
            return;
        }
        if (!MultiUserUtil.isOwner(this)) {
            showApplyFailToast();
            StatisticsMethod.countApplyThemeFail(this);
            return;
        }

        LocalThemeDetails localThemeDetails = mCurLocalDetails;

        final String filePath = localThemeDetails.filePath;
        final String md5 = localThemeDetails.md5;
        final String packageName = mPackageName;

        // A file path equal to "app_internal" skips the existence check.
        if (!StringUtils.equals(filePath, "app_internal") && !new File(filePath).exists()) {
            showApplyFailToast();
            StatisticsMethod.countApplyThemeFail(this);
            return;
        }
        mHoldScreenTouch = true;
        mHoldKeyEvent =  true;

        mApplyDialog = new LoadingDialogBuilder(this)
                .setImage(R.drawable.tw_ic_loading)
                .setCancelable(false)
                .setMessage(R.string.tw_dialog_theme_applying)
                .create();

        mApplyDialog.show();

        final Uri requestUri = ThemeSwitchRequestContract.getContentUri(this);
        // The observer is registered before the update is posted, so a result written quickly by
        // the provider is not missed.
        registerApplyObserver();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("filePath", filePath);
        contentValues.put("md5", md5);
        contentValues.put("packageName", packageName);
        // The request's theme_type of 0 is the same value that the result check in the observer
        // requires.
        contentValues.put("theme_type", 0);
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalTDBHelp.getSelectThemePackageName(ThemeDetailsActivity.this);
                // The timeout is armed before the update, so it also fires when update throws. A
                // result notification cancels it through removeMessages.
                mMainHandler.sendEmptyMessageDelayed(MSG_DELAY_NOTIFY_APPLY_THEME_FAIL, 20 * 1000);
                try {
                    int row = getContentResolver().update(requestUri, contentValues,null,null);
                    Log.d(TAG, "row = " + row);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "exception", e);
                }
            }
        });
    }

    /**
     * Reached from the observer's failure result and from the timeout; releases the input hold and
     * dismisses the loading dialog if it exists.
     */
    private void onApplyFailed() {

        mHoldScreenTouch = false;
        mHoldKeyEvent =  false;


        if (mApplyDialog != null)
            mApplyDialog.dismiss();
        showApplyFailToast();
        StatisticsMethod.countApplyThemeFail(this);
    }

    /**
     * Besides the counters, when SelroRix statistics are enabled it stores the displayed title
     * under the preference key "package_name" (empty for id "0") on the worker.
     */
    private void onApplySucceeded() {
        StatisticsMethod.countApplyThemeSuccess(this);
        mHoldScreenTouch = false;
        mHoldKeyEvent =  false;
        if (mApplyDialog != null)
            mApplyDialog.dismiss();
        showApplySuccessToast();

        if (SelroRixStatisticConstants.getIsEnable()) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences.Editor editor = getSharedPreferences("selrorix_statistic",Context.MODE_PRIVATE).edit();
                    if(!mThemeId.equals("0")) {
                        editor.putString("package_name",mTitleView.getText().toString());
                    }
                    else{
                        editor.putString("package_name","");
                    }
                    editor.apply();

                }
            });

        }
    }

    /**
     * A single toast dialog is shared by failure, share and permission messages and is created on
     * first use.
     */
    private void showApplyFailToast() {
        if (mToastDialog == null) {
            mToastDialog = new ToastDialog(this);
        }
        mToastDialog.setMessage(R.string.tw_theme_apply_fail).show();
    }

    /**
     * The success toast closes the page when dismissed and starts a home intent. If no home
     * activity resolves, the intent is limited to the configured launcher package. Any exception
     * from resolving or starting is logged and swallowed.
     */
    private void showApplySuccessToast() {
        new ToastDialog(this).setMessage(R.string.tw_theme_apply_success)
                .setOnToastDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        finish();
                        Intent intent = null;

                        try {
                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);


                            ResolveInfo resolveInfo = getApplicationContext().getPackageManager().resolveActivity(intent, 0);
                            String launcherPackName = TWEnvHelp.getConfigLauncherPackageName(ThemeDetailsActivity.this);

                            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                                intent.setPackage(launcherPackName);
                            } else  {
                                if (!TextUtils.isEmpty(resolveInfo.activityInfo.name)) {
                                    resolveInfo.activityInfo.packageName.equals(launcherPackName);
                                }
                            }
                            startActivity(intent);


                        } catch (Exception e) {
                            Log.w(TAG, "error", e);
                        }
                    }
                }).show();

    }

    /**
     * Reuses the observer if one already exists. Callbacks run on mMainHandler because it is
     * passed to the ContentObserver, and the registration also covers descendant URIs of the
     * result URI.
     */
    private void registerApplyObserver() {

        final Uri resultUri = ThemeSwitchResultContract.getContentUri(this);

        if (mApplyFinishObserver == null) {
            mApplyFinishObserver = new ContentObserver(mMainHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    // This guard drops a late notification after the timeout or an earlier
                    // notification has already unregistered the observer.
                    if (mApplyFinishObserver == null) {
                        return;
                    }
                    // Cancels the 20-second timeout and unregisters at once, so only the first
                    // notification is read and the timeout cannot report a failure after a result.
                    mMainHandler.removeMessages(MSG_DELAY_NOTIFY_APPLY_THEME_FAIL);
                    unregisterApplyObserver();
                    mWorkHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The result table is expected to hold exactly one row; result 0 means
                            // success and theme_type must be 0 as in the request. Anything else
                            // counts as a failure.
                            Cursor cursor = getContentResolver().query(resultUri, new String[]{"result", "theme_type"}, null, null, null);
                            int result = -1;
                            if (cursor != null && cursor.getCount() == 1 && cursor.moveToNext()
                                    && cursor.getInt(1) == 0) {
                                result = cursor.getInt(0);
                            }
                            if (result == 0) {
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onApplySucceeded();

                                    }
                                });
                            } else {
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onApplyFailed();
                                    }
                                });

                            }
                            // The cursor is closed after the outcome is posted, on both the
                            // success and failure paths.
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

    /**
     * Safe to call twice; the null check makes the second call a no-op, which onChange and
     * onApplyTimeout both rely on.
     */
    private void unregisterApplyObserver() {
        if (mApplyFinishObserver != null) {
            getContentResolver().unregisterContentObserver(mApplyFinishObserver);
            mApplyFinishObserver = null;
        }

    }

    /**
     * Builds where ProjectConfig.isApkVersion is false skip the network check. Otherwise, on
     * mobile data without a saved permission, the check dialog asks first and resumes only on
     * confirm.
     */
    private void resumeDownloadWithCheck () {

        if(!ProjectConfig.isApkVersion()){
            resumeDownload();
             return;
        }
        if(!TWEnvHelp.getNetworkSP(ThemeDetailsActivity.this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK)){
            if (NetworkConnectivityManager.isMobileNetWorkConnected(ThemeDetailsActivity.this)) {
                setCheckDialogCallback(LISTENER_TYPE_DOWNLOAD_RESUME);
                createCheckDialog();
                mCheckDialog.show();
            } else {
                resumeDownload();
            }
        } else {
            resumeDownload();
        }
    }
    private void resumeDownload() {
        // The bar is switched to style 0 before the helper resumes, so it changes without waiting
        // for onDataChange.
        mDownloadBar.setStyle(0);
        mTWDownloadHelp.resumeTask(mPackageName);
    }

    private void pauseDownload() {
        mTWDownloadHelp.pauseTask(mPackageName);
    }




    /**
     * Follows the same network check as resumeDownloadWithCheck, but resets the task instead.
     */
    private void resetDownloadWithCheck() {
        if(!ProjectConfig.isApkVersion()){
            resetDownload();
            return;
        }

        if (!TWEnvHelp.getNetworkSP(ThemeDetailsActivity.this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK)) {
            if (NetworkConnectivityManager.isMobileNetWorkConnected(ThemeDetailsActivity.this)) {
                setCheckDialogCallback(LISTENER_TYPE_DOWNLOAD_RESET);
                createCheckDialog();
                mCheckDialog.show();
            } else {
                resetDownload();
            }

        } else {
            resetDownload();
        }
    }

    private void initViews() {
        mTitleView = ((TextView) findViewById(R.id.details_activity_title_view_id));
        mPreviewContainer = (LinearLayout) findViewById(R.id.preview_container);
        mPreviewScroller = (ObservableHorizontalScrollView) findViewById(R.id.preview_scroller);
        mThemeVersionNameView = (TextView) findViewById(R.id.theme_version_name_content);
        mThemeSizeView = (TextView) findViewById(R.id.theme_size_content);
        mThemeAuthorView = (TextView) findViewById(R.id.theme_author_content);
        mThemeDescriptionView = (TextView)findViewById(R.id.theme_description);
        // The description view is hidden when the project config turns descriptions off.
        if(!ProjectConfig.isShowThemeDescription()) {
            mThemeDescriptionView.setVisibility(View.GONE);
        }
        mBackView = (ImageView) findViewById(R.id.iv_back);

        Utils.setTintIcon(mBackView,getResources(),R.drawable.tw_ic_back,R.color.tw_clickable_title_btn_dark);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon always finishes the page, and opens the store first only when
                // launched by another app.
                leaveToStore();
            }
        });

        mShareView = (ImageView) findViewById(R.id.iv_share);

        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing needs a cached thumbnail on disk; without one, a toast is shown and
                // nothing is copied.
                File file = getShareFile();
                if (file == null) {
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(ThemeDetailsActivity.this);
                    }
                    mToastDialog.setMessage(R.string.tw_toast_share_no_data).show();
                    return;
                }
                ThemeDetailsActivity.this.shareTheme(file);

            }
        });
        Utils.setTintIcon(mShareView,getResources(),R.drawable.tw_ic_share,R.color.tw_clickable_title_btn_dark);
    }

    private void updateShareVisibility() {
        // Share is shown only when the config allows it and the theme id is not "0"; each time it
        // is shown, an impression is counted.
        if (ProjectConfig.isAllowShareOp()&& !mThemeId.equals("0")) {
            mShareView.setVisibility(View.VISIBLE);
            StatisticsMethod.countShareShow(this);
        } else {
            mShareView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the shared file on the worker while input is held. The loading dialog is scheduled
     * 200 ms ahead, so a fast copy cancels it through removeMessages and never shows it; a slower
     * copy shows it, and dismissShareDialog closes it.
     */
    private void shareTheme(final File shareFile) {

        if (isBusy()) {
            return;
        }
        StatisticsMethod.countShare(this);
        mMainHandler.sendEmptyMessageDelayed(MSG_SHOW_SHARE_DIALOG, DELAY_MILLIS);
        mHoldScreenTouch = true;
        mHoldKeyEvent =  true;
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                final File file = copyToShareFile(shareFile);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMainHandler.removeMessages(MSG_SHOW_SHARE_DIALOG);
                        dismissShareDialog();
                        if (file != null) {
                            ShareHelper.shareFile(ThemeDetailsActivity.this,
                                    mTitleView.getText().toString(),
                                    TWEnvHelp.getResources().getString(R.string.tw_share_theme_description) + ShareHelper.getShareSignature(),
                                    file);
                        } else {
                            if (mToastDialog == null) {
                                mToastDialog = new ToastDialog(ThemeDetailsActivity.this);
                            }
                            mToastDialog.setMessage(R.string.tw_share_fail).show();
                        }

                        // Input stays blocked for another 200 ms after the share sheet or failure
                        // toast is launched.
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHoldScreenTouch = false;
                                mHoldKeyEvent =  false;
                            }
                        }, DELAY_MILLIS);

                    }
                });
            }


        });
    }

    /**
     * The copy goes into the share directory as a file named after the current time in
     * milliseconds with a ".jpg" suffix. It returns null when Utils.copyToFile reports failure,
     * and the timestamp is recorded whether or not the copy succeeded.
     */
    private File copyToShareFile(File source) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(source.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        long currentTime = System.currentTimeMillis();
        String destFilePath = ShareHelper.getShareDir(this).getAbsolutePath() + File.separator + currentTime + ".jpg";
        File destFile = null;
        if (Utils.copyToFile(is, new File(destFilePath))) {
            destFile = new File(destFilePath);
        }
        ShareHelper.recordShareFile(this, currentTime);
        return destFile;
    }

    private void initPanels() {
        // Background-priority worker thread; onDestroy quits it.
        mWorkThread = new HandlerThread("details", Process.THREAD_PRIORITY_BACKGROUND);
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper());

        // The no-argument Handler binds to the looper of the calling thread; onCreate calls this
        // on the main thread, so messages and posted UI work run there.
        mMainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SHOW_SHARE_DIALOG:
                        // Asserts that no share dialog is open; dismissShareDialog clears the
                        // field after every share, which keeps this true.
                        Assert.assertTrue(mShareDialog == null);
                        mShareDialog = new LoadingDialogBuilder(ThemeDetailsActivity.this)
                                .setImage(R.drawable.tw_ic_loading)
                                .setCancelable(false)
                                .setMessage(R.string.tw_dialog_share)
                                .create();
                        mShareDialog.show();
                        break;
                    case MSG_DELAY_NOTIFY_APPLY_THEME_FAIL:
                        onApplyTimeout();
                        break;

                }
            }
        };
    }

    /**
     * Unregisters first, so a result that arrives after the timeout is ignored by the observer's
     * null guard.
     */
    private void onApplyTimeout() {
        unregisterApplyObserver();
        onApplyFailed();
    }

    /**
     * Converts a scroll offset into a range of preview indexes. The first gap is subtracted, and
     * one stride is a preview width plus a gap. j is the index at the left edge, and (k + screen
     * width) / stride + j is the last index reached. For example, with a 1080 px screen, 300 px
     * previews, a 20 px gap and x = 660: x becomes 640, the stride is 320, j = 2, k = 0 and last =
     * 1080 / 320 + 2 = 5.
     */
    private void onPreviewScrolled(int x) {
        int width = TWEnvHelp.getScreenInfo().getScreenWidth();
        int previewWidth = TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_theme_preview_width);
        int tempScrollX = TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_theme_preview_gap_padding);
        x = x - tempScrollX;
        tempScrollX = previewWidth + tempScrollX;
        // At x = 0 the shifted value is negative (-20 in the example); Java integer division
        // truncates toward zero, so j is still 0.
        int j = x / tempScrollX;
        int k = x % tempScrollX;
        onPreviewRangeChanged(j, (k + width) / tempScrollX + j);

    }

    /**
     * Widens the range by one preview on each side, clamping first at 0, so neighbours are loaded
     * before they scroll into view; for example, (2, 5) becomes (1, 6). An upper bound past the
     * end is clamped in updateVisiblePreviews.
     */
    private void onPreviewRangeChanged(int first, int last) {
        first = first > 0 ? first - 1 : 0;
        last = last + 1;
        updateVisiblePreviews(first, last);
    }


    /**
     * The pager opens at the tapped thumbnail's id, which equals its index. Tapping a page closes
     * it the same way back does.
     */
    private void showPreviewPager(List<PreImageView> list, PreImageView preImageView) {
        PreImageViewViewPager preImageViewViewPager = new PreImageViewViewPager(this);
        preImageViewViewPager.setPreImageViewList(list);
        preImageViewViewPager.setCurrentView(preImageView.getId());
        preImageViewViewPager.setOnItemClickListener(new PreImageViewViewPager.ItemClickListener() {
            @Override
            public void onItemClick() {
                //same as press back
                removeViewToRootView(mPreImageViewViewPager);
                mPreImageViewViewPager = null;
                showSystemUI();
            }
        });

        mPreImageViewViewPager = preImageViewViewPager;
        addViewToRootView(mPreImageViewViewPager);

    }

    /**
     * The only writer of both mDownloadData and mDownloadStatus; keeping them together is what
     * makes the status comparison in onDataChange work.
     */
    private void setDownloadData(TWDownloadHelp.DownloadData downloadData) {
         mDownloadData = downloadData;
         if(mDownloadData != null) {
             mDownloadStatus = mDownloadData.status;
         } else {
             mDownloadStatus = -1;
         }
    }

    /**
     * Confirm saves the checkbox state as the allow-mobile-network setting, so a ticked box skips
     * this dialog next time. It then runs the pending download, reset or resume, and shows the
     * info dialog when the box was ticked. Cancel only dismisses, leaving the setting unchanged
     * and running nothing.
     */
    private void setCheckDialogCallback(final int eventType) {
        mOnCheckDialogClickListener = new CheckDialogBuilder.OnConfirmDialogClickListener() {
            @Override
            public void onConfirm(boolean isAlertAfter) {
                TWEnvHelp.setNetworkWorkSP(ThemeDetailsActivity.this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK, isAlertAfter);
                mCheckDialog.dismiss();
                switch (eventType) {
                    case LISTENER_TYPE_DOWNLOAD:
                         startDownloadTask();
                         break;
                    case LISTENER_TYPE_DOWNLOAD_RESET:
                        resetDownload();
                        break;
                    case LISTENER_TYPE_DOWNLOAD_RESUME:
                        resumeDownload();
                        break;
                    default:break;
                }

                if (isAlertAfter) {
                    createInfoDialog();
                }
            }


            @Override
            public void onCancel(boolean isAlertAfter) {
                mCheckDialog.dismiss();
            }
        };
    }

    /**
     * Returns without feedback while input is held or before the download helper has finished
     * initialising. Otherwise it records the type and starts the task, going through the
     * mobile-network check dialog where that applies.
     */
    private void startDownload(int downloadType) {
        if (isBusy()) {
            return;
        }

        if(!mTWDownloadHelp.isInitFinish()) {
            return;
        }

        mDownloadType = downloadType;
        if(!ProjectConfig.isApkVersion()) {
            startDownloadTask();
            return;
        }

        if (!TWEnvHelp.getNetworkSP(ThemeDetailsActivity.this, TWEnvHelp.SP_TYPE_IS_ALLOW_MOBILE_NETWORK)) {
            if (NetworkConnectivityManager.isMobileNetWorkConnected(ThemeDetailsActivity.this)) {
                setCheckDialogCallback(LISTENER_TYPE_DOWNLOAD);
                createCheckDialog();
                mCheckDialog.show();
            } else {
                startDownloadTask();
            }

        } else {
            startDownloadTask();
        }
    }


    /**
     * Progress is only ever raised, so an older, smaller value never moves the bar back;
     * resetDownload sets 0 explicitly. Later checks override earlier labels. For example, a
     * running update at 37% shows the updating text followed by " 37%", and with no record and no
     * local theme the bar is filled to 100 with the download label.
     */
    private void updateDownloadBar(int currentProgress) {

        if (currentProgress >= mDownloadBar.getProgress()) {
            mDownloadBar.setProgress(currentProgress);
        }

        String downloadInfo = getString(R.string.tw_common_download);
        if (isLocalInstalled()) {
            mDownloadBar.setStyle(2);
            downloadInfo = getString(R.string.tw_common_apply);
        }

        // The waiting label leaves the bar style as it was.
        if(isWaitingStatus()) {
            downloadInfo = getString(R.string.tw_common_download_waiting);
        }



        if (isUpdatingStatus()) {
            mDownloadBar.setStyle(0);
            downloadInfo = getString(R.string.tw_common_downloaded);
            if (mDownloadData.type == TWDownloadHelp.TYPE_UPDATE_THEME) {
                downloadInfo = getString(R.string.tw_download_updating);
            }
            downloadInfo = downloadInfo + " " + currentProgress + "%";
        }

        if(isPausedStatus()) {
            mDownloadBar.setStyle(1);
            downloadInfo = getString(R.string.tw_download_paused);
        }

        if(isFailedStatus()) {
            mDownloadBar.setStyle(1);
            downloadInfo = getString(R.string.tw_download_try);
        }

        if(isNoData()) {
            mDownloadBar.setProgress(100);
        }
        mDownloadBar.setText(downloadInfo);
    }



    /**
     * Returns null for theme id "0" without any lookup. Otherwise it tries loadThemeDetails, falls
     * back to fetchThemeDetails, and saves a non-null fallback result through saveThemeDetails.
     */
    private NetworkThemeDetailsData fetchNetworkDetails(String themeId) {
        NetworkThemeDetailsData networkThemeDetailsData = null;
        if (!"0".equals(themeId)) {
            networkThemeDetailsData = getCachedNetworkDetails(themeId);
            if (networkThemeDetailsData == null) {
                networkThemeDetailsData = loadCachedNetworkDetails();
                if (networkThemeDetailsData != null) {
                    ThemeDetailsStore.saveThemeDetails(TWEnvHelp.getApplicationContext(), networkThemeDetailsData);
                }
            }
        }
        return networkThemeDetailsData;
    }

    /**
     * Both callers run it on the worker, so the local database read happens off the main thread.
     * If neither local nor network details exist, only a network-error toast is shown and the page
     * stays empty.
     */
    private void bindNetworkDetails(final NetworkThemeDetailsData  networkThemeDetailsData) {
        final LocalThemeDetails localThemeDetails = loadLocalDetails(mPackageName);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (localThemeDetails == null && networkThemeDetailsData == null) {
                    if (mToastDialog == null) {
                        mToastDialog = new ToastDialog(ThemeDetailsActivity.this);
                    }
                    mToastDialog.setMessage(R.string.tw_toast_network_exception).show();
                } else {

                    // The order matters. The download record and both detail fields are set first,
                    // because bindDetailsViews, setupFooter and setupPreviews read them.
                    // setupFooter runs before refreshDownloadBar because it creates mDownloadBar.
                    TWDownloadHelp.DownloadData downloadData = mTWDownloadHelp.getDownloadData(mPackageName);
                    setDownloadData(downloadData);
                    mCurLocalDetails = localThemeDetails;
                    mCurNetworkDetails = networkThemeDetailsData;
                    bindDetailsViews();
                    setupFooter();
                    setupPreviews();
                    refreshDownloadBar();
                    updateShareVisibility();
                    StatisticsMethod.countThemeDetailBrowse(ThemeDetailsActivity.this, mTitleView.getText().toString());
                    if (mFromOtherApp) {
                        StatisticsMethod.countThemePushInfo(ThemeDetailsActivity.this, mPushInfo, mTitleView.getText().toString(), mThemeId);
                    }
                }
            }
        });
    }

    /**
     * A null entity gives null, which bindNetworkDetails treats as missing network details.
     * Otherwise the banner's theme fields are copied one by one, and the preview URLs are joined
     * into the ';' format that setupPreviews splits.
     */
    private NetworkThemeDetailsData parseBannerDetail(BannerDetailEntity bannerDetailEntity) {
        if (bannerDetailEntity == null) {
            return null;
        }
        BannerDetailEntity.DataBean.ThemeBean themeBean = bannerDetailEntity.getData().getTheme();
        NetworkThemeDetailsData networkThemeDetailsData = new NetworkThemeDetailsData();
        networkThemeDetailsData.themeId = themeBean.getId();
        networkThemeDetailsData.version = themeBean.getVersionCode();
        networkThemeDetailsData.versionName = themeBean.getVersionName();
        networkThemeDetailsData.title = themeBean.getName();
        networkThemeDetailsData.author = themeBean.getAuthor();
        networkThemeDetailsData.description = themeBean.getDescription();
        networkThemeDetailsData.downloadUri = themeBean.getPackageUrl();
        networkThemeDetailsData.md5 = themeBean.getPackageMd5();
        networkThemeDetailsData.previewUris = joinPreviewUris(themeBean.getUrls());
        networkThemeDetailsData.size = themeBean.getSize();
        networkThemeDetailsData.packageName = themeBean.getPackageName();
        return networkThemeDetailsData;
    }

    /**
     * Each URL is followed by ';', so ["a", "b"] becomes "a;b;".
     */
    private String joinPreviewUris(List<String> urls) {
        StringBuffer stringBuffer = new StringBuffer();
        for (String url : urls) {
            stringBuffer.append(url).append(";");
        }
        return stringBuffer.toString();
    }

    /**
     * Nothing is sent while mThemeId is null. The theme id is sent under the key "theme name", and
     * mThemeType becomes the source: 2 gives "3", 3 gives "4", 0 gives "2", and any other value
     * gives "1". Option 0 sends a download event, 1 sends an apply event, and other options send
     * nothing.
     */
    private void reportThemeEvent(int option) {
        if (mThemeId != null) {
            HashMap<String, String> map = new HashMap<>(2);
            map.put("theme name", mThemeId);
            switch (mThemeType) {
                case 2:
                    map.put("source", "3");
                    break;
                case 3:
                    map.put("source", "4");
                    break;
                case 0:
                    map.put("source", "2");
                    break;
                default:
                    map.put("source", "1");
                    break;
            }
            switch (option) {
                case 0:
                    MIBCStatisticsImp.onEvent("theme_themes_download", map);
                    break;
                case 1:
                    MIBCStatisticsImp.onEvent("theme_themes_apply", map);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sent from the worker thread only when SelroRix statistics are enabled. Any exception is printed
     * and dropped.
     */
    private void reportSelrorixEvent(final String event_type, final String package_name)
    {
        if(SelroRixStatisticConstants.getIsEnable()) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>(2);
                        // Callers in this class pass the displayed theme title or name as
                        // package_name, not a package name.
                        map.put("event_type", event_type);
                        map.put("package_name", package_name);
                        MIBCStatisticsImp.onEvent("selrorix_statistic_event", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
