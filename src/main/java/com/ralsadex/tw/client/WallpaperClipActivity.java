/*
 * Lets the user frame a chosen image in a crop window, in a portrait or a landscape shape, and
 * sets the cropped result as the wallpaper. The image is decoded on a background HandlerThread and
 * shown on the UI thread. Pressing done takes one of two paths. In the first, the crop is set
 * directly through WallpaperUtils. In the second, the crop is saved to a temp file and a
 * content-URI switch request is sent, and a ContentObserver waits for the result, with a 20 s
 * timeout. While an apply runs, touch and key input are swallowed and a loading dialog is shown;
 * both are released by whichever path finishes the apply.
 */
package com.ralsadex.tw.client;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.ralsadex.hawk.common.MultiUserUtil;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.common.WallpaperUtils;
import com.ralsadex.hawk.contract.WallpaperSwitchRequestContract;
import com.ralsadex.hawk.contract.WallpaperSwitchResultContract;
import com.ralsadex.hawk.ts.config.ProjectConfig;
import com.ralsadex.tw.client.views.dialog.BaseDialog;
import com.ralsadex.tw.client.views.dialog.LoadingDialogBuilder;
import com.ralsadex.tw.client.views.dialog.ToastDialog;
import com.ralsadex.tw.client.views.wallpaper.ClipImageLayout;
import com.ralsadex.tw.core.base.FullBaseActivity;
import com.ralsadex.tw.core.base.ScreenInfo;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.BitmapLoader;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import junit.framework.Assert;

public class WallpaperClipActivity extends FullBaseActivity implements View.OnClickListener {

    private ClipImageLayout clipImageLayout;

    private ImageView cancelView;
    private ImageView resetView;
    private ImageView doneView;
    private RadioGroup radioGroup;

    /**
     * Crop-frame margins in pixels for the two clip modes, set once by computeClipBounds and
     * handed to ClipImageLayout by setClipMode.
     */
    private int verticalClipLeft;
    private int verticalClipTop;
    private int verticalClipRight;
    private int verticalClipBottom;
    private int horizontalClipLeft;
    private int horizontalClipTop;
    private int horizontalClipRight;
    private int horizontalClipBottom;

    // 100: vertical clip, 101: horizontal clip
    private int orientation = 100;

    /**
     * uiHandler runs on the main looper: message 1 is the switch-result timeout and message 2 is
     * the delayed loading dialog. workerHandler runs decoding, clipping and saving off the main
     * thread.
     */
    private Handler uiHandler;
    private Handler workerHandler;
    private HandlerThread workerThread;

    private BaseDialog loadingDialog;

    /**
     * Both flags are always set and cleared together, and together they mark an apply in progress;
     * isBusy reads them to reject a second tap on done.
     */
    private boolean touchBlocked;
    private boolean keyBlocked;

    private Bitmap clippedBitmap;

    private ContentObserver resultObserver;

    private boolean isOnlineWallpaper;

    /**
     * Registers the observer for the switch-result URI, including descendants, so a result
     * appended as an extra path segment is delivered. It is called on the UI thread before the
     * request is sent, so the reply cannot be missed.
     */
    private void registerResultObserver() {
        Uri uri = WallpaperSwitchResultContract.getContentUri(this);

        if (resultObserver == null) {
            resultObserver = new ContentObserver(uiHandler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange, uri);

                    // Guards against a late callback after unregisterResultObserver has already
                    // run.
                    if (resultObserver == null) {
                        return;
                    }

                    // Cancels the 20 s timeout, because a result has arrived.
                    uiHandler.removeMessages(1);

                    File tempFile = getTempFile();
                    tempFile.delete();

                    // The second path segment carries the result code. A segment that cannot be
                    // parsed defaults to 1, which counts as failure.
                    String resultString = uri.getPathSegments().get(1);
                    int resultInt = Utils.parseIntSafely(resultString, 1);
                    Log.d("LWDA", "resultInt = " + resultInt);

                    // Unregisters before acting, so that the failure notice which
                    // notifyResultChanged may post cannot be handled twice.
                    unregisterResultObserver();
                    if (resultInt == 0) {
                        new ToastDialog(WallpaperClipActivity.this)
                                .setMessage(R.string.tw_wallpaper_apply_success)
                                .show();
                        dismissLoadingDialog();
                        if (isOnlineWallpaper) {
                            StatisticsMethod.countApplyWallpaperOnlineSuccess(WallpaperClipActivity.this);
                        } else {
                            StatisticsMethod.countApplyWallpaperLocalSuccess(WallpaperClipActivity.this);
                        }

                        touchBlocked = false;
                        keyBlocked = false;
                    } else {
                        // Any non-zero result, including the timeout's own notice, falls back to
                        // setting the clipped bitmap directly; that path dismisses the dialog and
                        // unblocks input itself.
                        retryApply();
                    }
                }
            };
        }

        getContentResolver().registerContentObserver(uri, true, resultObserver);
    }

    private void retryApply() {
        applyClippedWallpaper();
    }

    private void unregisterResultObserver() {
        if (resultObserver != null) {
            getContentResolver().unregisterContentObserver(resultObserver);
            resultObserver = null;
        }
    }

    /**
     * Makes sure the shared temp directory exists and returns its fixed tmp.jpg. Both the save
     * path and the result observer delete this same file.
     */
    private File getTempFile() {
        File tempDir = new File(TWEnvHelp.getSdkDir(), "/local_wallpaper_set/");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        return new File(TWEnvHelp.getSdkDir(), "/local_wallpaper_set/tmp.jpg");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows every key, including back, while an apply runs, so the activity cannot be left
        // mid-switch.
        if (keyBlocked) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchBlocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_cancel) {
            onBackPressed();
        } else if (v.getId() == R.id.clip_reset) {
            // Reset re-applies the margins of the current mode, which restores the crop frame of
            // ClipImageLayout.
            if (orientation == 101) {
                setClipMode(101);
            } else if (orientation == 100) {
                setClipMode(100);
            }
        } else if (v.getId() == R.id.clip_done) {
            applyWallpaper();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.tw_content_wallpaper_clip);

        // The clip bounds must be computed before initPanels, because initPanels applies the
        // vertical margins straight away.
        computeClipBounds();
        initPanels();
        bindListeners();
        initHandlers();

        loadImageFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the observer and clears both handlers, which drops a pending timeout or
        // delayed dialog, so nothing calls back into the destroyed activity. Quitting the worker
        // discards any work not yet run.
        unregisterResultObserver();

        uiHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
        workerThread.quit();

        if (clippedBitmap != null) {
            clippedBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsApi.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsApi.onResume(this);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        doneView.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.tw_radio_horizontal) {
                    // Re-selecting the current mode returns early, so the user's crop is not
                    // reset.
                    if (orientation == 101) {
                        return;
                    }
                    setClipMode(101);
                    orientation = 101;
                } else if (checkedId == R.id.tw_radio_vertical) {
                    if (orientation == 100) {
                        return;
                    }
                    setClipMode(100);
                    orientation = 100;
                }
            }
        });
    }

    private void initHandlers() {
        workerThread = new HandlerThread("wallpaper clip", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // The no-argument Handler binds to the looper of the thread that calls it, which is the
        // main thread because this runs from onCreate.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        notifyResultChanged();
                        break;
                    case 2:
                        showLoadingDialog();
                        break;
                }
            }
        };

    }

    private void loadImageFromIntent() {
        Intent intent = getIntent();
        String chooseUri = intent.getStringExtra("wallpaper_choose_uri");
        // Without the extra, nothing is loaded and the clip view stays empty.
        if (chooseUri == null) {
            return;
        }

        isOnlineWallpaper = intent.getBooleanExtra("is_online_jump", false);

        final Uri wallpaperUri = Uri.parse(chooseUri);
        // The orientation value goes both to the decoder and to the view, so the view's rotation
        // matches the decoded bitmap.
        final int clipOrientation = intent.getIntExtra("clip_orientation", 0);

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wallpaperUri == null) {
                    return;
                }

                final Bitmap bitmap = BitmapLoader.loadBitmap(wallpaperUri, clipOrientation);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clipImageLayout.setImageBitmap(bitmap);
                        clipImageLayout.setImageOrientation(clipOrientation);
                    }
                });
            }
        });

        // Runs at once on the UI thread, before the posted decode finishes, so the view knows the
        // source URI before it gets the bitmap.
        clipImageLayout.setOriginImageUri(wallpaperUri);
    }

    private void showLoadingDialog() {
        // Callers must dismiss any earlier dialog first; a second show while one is open fails
        // this assertion.
        Assert.assertTrue(loadingDialog == null);

        loadingDialog = new LoadingDialogBuilder(this)
                .setImage(R.drawable.tw_ic_loading)
                .setCancelable(false)
                .setMessage(R.string.tw_dialog_wallpaper_setting).create();
        loadingDialog.show();
    }

    private void applyWallpaper() {
        // A non-owner user is refused at once with a failure toast and a theme-fail count, and the
        // wallpaper is not touched.
        if (!MultiUserUtil.isOwner(this)) {
            //show apply theme fail toast
            StatisticsMethod.countApplyThemeFail(this);
            new ToastDialog(this)
                    .setMessage(R.string.tw_wallpaper_apply_fail)
                    .show();
            return;
        }

        if (isAutoSetWallpaper()) {
            applyWallpaperAuto();
        } else {
            saveAndApplyWallpaper();
        }
    }

    /**
     * Reached only through the timeout message. It posts a failure result to this activity's own
     * observer, which then applies the wallpaper directly.
     */
    private void notifyResultChanged() {
        Uri uri = WallpaperSwitchResultContract.getContentUri(this);
        uri = uri.buildUpon()
                // a non-zero result reports that the switch failed
                .appendPath(Integer.toString(1))
                .build();

        getContentResolver().notifyChange(uri, null);
    }

    private boolean isBusy() {
        return touchBlocked || keyBlocked;
    }

    private boolean isAutoSetWallpaper() {
        return ProjectConfig.isAutoSetWallpaper();
    }

    private void applyWallpaperAuto() {
        if (isBusy()) {
            return;
        }

        // The dialog is shown only if the apply takes longer than 200 ms, because the completion
        // callback removes message 2. A fast apply therefore shows no dialog.
        uiHandler.sendEmptyMessageDelayed(2, 200);

        touchBlocked = true;
        keyBlocked = true;

        applyClippedWallpaper();
    }

    private void applyClippedWallpaper() {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clipping and PNG encoding both run on the worker thread. A null crop skips the
                // set entirely and reports failure.
                clippedBitmap = clipImageLayout.getClippedBitmap();

                boolean success = false;
                if (clippedBitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    clippedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    ByteArrayInputStream wallpaper = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                    int[] size = {clippedBitmap.getWidth(), clippedBitmap.getHeight()};
                    try {
                        success = WallpaperUtils.setWallpaper(getApplicationContext(), wallpaper, size, false);
                    } finally {
                        // The stream is closed in the finally block even if setWallpaper throws. A
                        // throw would skip the UI callback, however, and leave input blocked.
                        Utils.closeSilently(wallpaper);
                    }
                }

                final boolean applied = success;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels the delayed dialog in case it has not appeared yet, then
                        // dismisses it in case it has.
                        uiHandler.removeMessages(2);

                        dismissLoadingDialog();
                        if (applied) {
                            new ToastDialog(WallpaperClipActivity.this)
                                    .setMessage(R.string.tw_wallpaper_apply_success)
                                    .show();
                            if (isOnlineWallpaper) {
                                StatisticsMethod.countApplyWallpaperOnlineSuccess(WallpaperClipActivity.this);
                            } else {
                                StatisticsMethod.countApplyWallpaperLocalSuccess(WallpaperClipActivity.this);
                            }
                        } else {
                            new ToastDialog(WallpaperClipActivity.this)
                                    .setMessage(R.string.tw_wallpaper_apply_fail)
                                    .show();

                        }

                        touchBlocked = false;
                        keyBlocked = false;
                    }
                });
            }
        });

    }

    private void saveAndApplyWallpaper() {
        if (isBusy()) {
            return;
        }

        touchBlocked = true;
        keyBlocked = true;

        // This path shows the dialog at once, not after a delay, because it waits on another
        // component that may take up to 20 s.
        showLoadingDialog();

        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                clippedBitmap = clipImageLayout.getClippedBitmap();
                final File file = getTempFile();
                // Removes any stale temp file, so the request never points to an older crop.
                file.delete();

                final boolean success = BitmapLoader.saveBitmap(clippedBitmap, file);
                Log.d("LWDA", "success = " + success + ",file = " + file.getAbsolutePath());

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The observer is registered on the UI thread before the request is
                            // posted to the worker.
                            registerResultObserver();
                            workerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Uri uri = WallpaperSwitchRequestContract.getContentUri(WallpaperClipActivity.this);
                                    uri = uri.buildUpon()
                                            .appendPath(file.getAbsolutePath())
                                            .build();
                                    LocalTDBHelp.getSelectThemePackageName(WallpaperClipActivity.this);
                                    // The 20 s timeout is armed before the request goes out, so
                                    // a fast result can cancel it. It is cancelled by the
                                    // observer or by onDestroy.
                                    uiHandler.sendEmptyMessageDelayed(1, 20000);
                                    // Sends the switch request as a change notice on the request
                                    // URI, with the file's absolute path appended as a path
                                    // segment.
                                    getContentResolver().notifyChange(uri, null);
                                }
                            });

                        } else {
                            new ToastDialog(WallpaperClipActivity.this)
                                    .setMessage(R.string.tw_wallpaper_apply_fail)
                                    .show();
                            dismissLoadingDialog();
                            // On a failed save, input is released here, because no result will
                            // come.
                            touchBlocked = false;
                            keyBlocked = false;
                        }
                    }
                });
            }
        });
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Vertical mode uses no margins, so the frame covers the whole screen. Horizontal mode puts
     * the frame 109 dp below the top, with a height of screen width divided by 1.125. For example,
     * on a 1080×1920 screen where 109 dp is 327 px, the height is 960 and the bottom margin is
     * 1920 − 327 − 960 = 633.
     */
    private void computeClipBounds() {
        ScreenInfo screenInfo = TWEnvHelp.getScreenInfo();
        int screenHeight = screenInfo.getScreenHeight();
        int screenWidth = screenInfo.getScreenWidth();

        //vertical
        verticalClipLeft = 0;
        verticalClipRight = 0;
        verticalClipTop = 0;
        verticalClipBottom = 0;

        //horizontal
        horizontalClipLeft = 0;
        horizontalClipRight = 0;
        horizontalClipTop = Utils.dp2Px(this, 109.0F);
        // horizontalClipLeft is 0 here, so the frame is full width and the height depends on width
        // alone.
        int clipHeight = (int) ((screenWidth - horizontalClipLeft * 2) / 1.125);
        horizontalClipBottom = screenHeight - horizontalClipTop - clipHeight;
    }

    private void initPanels() {
        clipImageLayout = (ClipImageLayout) findViewById(R.id.clip_view);
        setClipMode(100);

        radioGroup = (RadioGroup) findViewById(R.id.tw_radio_group);
        ScreenInfo screenInfo = TWEnvHelp.getScreenInfo();
        // The bottom padding adds the navigation bar height, so the radio buttons sit above the
        // bar.
        int bottomMargin = screenInfo.getNavigationBarHeight()
                + getResources().getDimensionPixelOffset(R.dimen.tw_wallpaper_clip_radio_margin_bottom);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.tw_wallpaper_clip_radio_padding_top);
        radioGroup.setPadding(0, paddingTop, 0, bottomMargin);

        cancelView = (ImageView) findViewById(R.id.clip_cancel);
        resetView = (ImageView) findViewById(R.id.clip_reset);
        doneView = (ImageView) findViewById(R.id.clip_done);
        Utils.setTintIcon(cancelView, getResources(), R.drawable.tw_ic_cancel, R.color.tw_clickable_title_btn_white);
        Utils.setTintIcon(resetView, getResources(), R.drawable.tw_ic_reset, R.color.tw_clickable_title_btn_white);
        Utils.setTintIcon(doneView, getResources(), R.drawable.tw_ic_done, R.color.tw_clickable_title_btn_white);
    }


    /**
     * Any mode value other than 100 or 101 leaves the current margins unchanged.
     */
    private void setClipMode(int mode) {
        if (mode == 101) {
            clipImageLayout.setClipMargins(
                    horizontalClipLeft,
                    horizontalClipTop,
                    horizontalClipRight,
                    horizontalClipBottom
            );
        } else if (mode == 100) {
            clipImageLayout.setClipMargins(
                    verticalClipLeft,
                    verticalClipTop,
                    verticalClipRight,
                    verticalClipBottom
            );
        }
    }
}
