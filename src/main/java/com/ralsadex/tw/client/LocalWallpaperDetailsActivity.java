/*
 * Shows a gallery-picked image full screen and lets the user open a cropper for it. The URI comes
 * from the intent. On a dedicated HandlerThread the image's orientation is queried and the bitmap
 * decoded. The result is posted to a main-thread handler, which fills the PhotoView, adds the
 * footer holding the crop bar and sets imageReady. Tapping a ready image fades in an icon overlay,
 * and the next touch release fades it out. onDestroy clears both handlers, quits the thread,
 * recycles the bitmap and sets destroyed.
 */
package com.ralsadex.tw.client;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.client.views.wallpaper.WallpaperIconShowView;
import com.ralsadex.tw.core.base.FullBaseActivity;
import com.ralsadex.tw.core.common.BitmapLoader;
import com.ralsadex.tw.core.common.StatisticsApi;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalWallpaperDetailsActivity extends FullBaseActivity
        implements View.OnClickListener {
    private ImageView backView;

    private Bitmap bitmap;
    /**
     * Set only after the decoded bitmap is on screen, so taps before that do not open the icon
     * overlay.
     */
    private boolean imageReady = false;

    /**
     * While true, dispatchTouchEvent swallows every touch.
     */
    private boolean iconMode = false;

    private Animation showAnimation;
    private Animation hideAnimation;

    private View titleView;
    private View downloadBar;

    private WallpaperIconShowView iconShowView;

    private ImageView loadingView;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Handler mainHandler;

    private PhotoView photoView;
    /**
     * Set last in onDestroy; the main-thread result runnable checks it, so a decode that finishes
     * afterwards leaves the views alone.
     */
    private boolean destroyed;

    private String wallpaperUri;
    /**
     * Written on the decode thread by queryOrientation; openCropper later sends it as
     * "clip_orientation".
     */
    private int orientation;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In icon mode no touch reaches any view, and the release of the touch hides the overlay,
        // so one tap closes it.
        if (iconMode) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                hideIconView();
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.download_bar) {
            openCropper();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleLayout(R.layout.tw_title_local_wallpaper_details);
        setContentLayout(R.layout.tw_content_local_wallpaper_details);

        setHeadBgColor(ContextCompat.getColor(this, R.color.tw_background_wallpaper_details_color));
        setContentBgColor(ContextCompat.getColor(this, R.color.tw_common_bg_color));

        photoView = (PhotoView) findViewById(R.id.pv_local_wallpaper_details);
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = findViewById(R.id.local_wallpaper_title_view);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (imageReady) {
                    showIconView();
                }
            }
        });

        iconShowView = new WallpaperIconShowView(this);
        iconShowView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin is the status bar height plus the dimen offset, which places the overlay
        // below the status bar; the left margin is used on both sides.
        int top = (Utils.getStatusHeight(this) + getResources().getDimensionPixelOffset(R.dimen.tw_wallpaper_icon_view_margin_top));
        int left = getResources().getDimensionPixelOffset(R.dimen.tw_wallpaper_icon_view_margin_left);
        params.setMargins(left, top, left, 0);
        iconShowView.setLayoutParams(params);
        FrameLayout layout = (FrameLayout) findViewById(R.id.local_wallpaper_content);
        layout.addView(iconShowView);

        loadingView = (ImageView) findViewById(R.id.iv_loading);
        // The spinner keeps rotating until the decode result clears its animation and hides it.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tw_anim_rotate);
        loadingView.startAnimation(operatingAnim);

        Utils.setTintIcon(backView, getResources(), R.drawable.tw_ic_back,
                R.color.tw_clickable_title_btn_white);
        backView.setOnClickListener(this);

        loadWallpaper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the threads are not created when the activity finishes early without a uri
        if (decodeThread != null) {
            mainHandler.removeCallbacksAndMessages(null);
            decodeHandler.removeCallbacksAndMessages(null);
            decodeThread.quit();
        }

        if (bitmap != null) {
            // The PhotoView is cleared before recycle so that it never draws a recycled bitmap.
            photoView.setImageBitmap(null);
            bitmap.recycle();
            bitmap = null;
        }

        destroyed = true;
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

    private void loadWallpaper() {
        wallpaperUri = getIntent().getStringExtra("wallpaper_choose_uri");

        // A null or empty extra finishes the screen at once, before any thread or animation is
        // created.
        if (TextUtils.isEmpty(wallpaperUri)) {
            finish();
            return;
        }

        // The threads must exist before decodeWallpaperAsync posts to them. The fade animations
        // from initPanels are loaded before imageReady can turn true, because that happens in a
        // later main-thread message.
        initThreads();
        decodeWallpaperAsync();
        initPanels();
    }

    private void initThreads() {
        // Decoding runs on this foreground-priority thread through decodeHandler; mainHandler is
        // bound to the calling main thread for the result.
        decodeThread = new HandlerThread("local wallpaper details",
                Process.THREAD_PRIORITY_FOREGROUND);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        mainHandler = new Handler();
    }

    private void decodeWallpaperAsync() {
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Orientation is queried first because BitmapLoader takes it when decoding the
                // URI.
                orientation = queryOrientation(wallpaperUri);
                Uri uri = Uri.parse(wallpaperUri);
                final Bitmap b = BitmapLoader.loadBitmap(uri, orientation);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        bitmap = b;
                        // If the decode fails and returns null, the screen closes instead of
                        // showing an empty view.
                        if (bitmap == null) {
                            finish();
                            return;
                        }
                        // The footer with download_bar is added only now, so the cropper cannot be
                        // opened before an image shows.
                        setFooterLayout(R.layout.tw_footer_local_wallpaper_details);
                        downloadBar = findViewById(R.id.download_bar);
                        downloadBar.setOnClickListener(LocalWallpaperDetailsActivity.this);
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                        photoView.setImageBitmap(b);
                        imageReady = true;
                    }
                });
            }
        });
    }

    private void showIconView() {
        iconShowView.setVisibility(View.VISIBLE);
        iconShowView.startAnimation(showAnimation);

        titleView.setVisibility(View.INVISIBLE);
        titleView.setAnimation(hideAnimation);

        // The header turns transparent while the overlay shows; hideIconView restores the details
        // color.
        setHeadBgColor(ContextCompat.getColor(this, R.color.transparent));

        iconMode = true;
    }

    private void hideIconView() {
        iconShowView.setVisibility(View.INVISIBLE);
        iconShowView.startAnimation(hideAnimation);

        titleView.setVisibility(View.VISIBLE);
        titleView.setAnimation(showAnimation);

        setHeadBgColor(ContextCompat.getColor(this, R.color.tw_background_wallpaper_details_color));

        iconMode = false;
    }

    private void openCropper() {
        // setPackage limits this action intent to activities in this app's own package; the URI
        // and orientation travel with it.
        Intent serviceIntent = new Intent("com.ralsadex.hawk.ts.CROP");
        serviceIntent.setPackage(getPackageName());
        serviceIntent.putExtra("wallpaper_choose_uri", wallpaperUri);
        serviceIntent.putExtra("clip_orientation", orientation);
        startActivity(serviceIntent);
    }

    private void initPanels() {
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.tw_anim_alpha_in);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.tw_anim_alpha_out);
    }

    private int queryOrientation(String uri) {
        // Any failure falls back to 0: a throwing query, a null cursor, no rows, or a missing
        // ORIENTATION column. Otherwise the first row's value is returned, and the cursor is
        // closed on every path once the query has returned one.
        Cursor c;
        try {
            c = getContentResolver().query(Uri.parse(uri), null, null, null, null);
        } catch (Throwable t) {
            Log.w("error", "error", t);
            return 0;
        }
        if (c == null) {
            return 0;
        }
        try {
            if (c.getCount() == 0) {
                return 0;
            }
            c.moveToFirst();
            return c.getInt(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));
        } catch (Throwable t) {
            Log.w("error", "error", t);
            return 0;
        } finally {
            Utils.closeSilently(c);
        }
    }
}
