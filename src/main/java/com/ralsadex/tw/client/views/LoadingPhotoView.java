/*
 * FrameLayout that stacks a spinning loading icon under a zoomable PhotoView, with both created in
 * code by every constructor. The icon is centered, uses fixed dimension-resource sizes and runs a
 * rotate animation until a non-null bitmap arrives. At that point the animation stops and the icon
 * is removed. A null loadingView reference is the marker that the icon is gone.
 */
package com.ralsadex.tw.client.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.base.TWEnvHelp;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 壁纸浏览中view
 */
public class LoadingPhotoView extends FrameLayout {
    private ImageView loadingView;
    private PhotoView photoView;

    public LoadingPhotoView(Context context) {
        super(context);
        initViews();
    }

    public LoadingPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoadingPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ImageView loadingImageView = new ImageView(getContext());
        loadingView = loadingImageView;
        LayoutParams layoutParams = new LayoutParams(TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_wallpaper_local_gallery_width), TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_wallpaper_local_gallery_height));
        layoutParams.gravity = Gravity.CENTER;
        loadingImageView.setLayoutParams(layoutParams);
        loadingImageView.setImageResource(R.drawable.tw_ic_loading);
        loadingImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        loadingImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tw_anim_rotate));
        // The PhotoView is added after the icon, so it is drawn above it.
        PhotoView photoView = new PhotoView(getContext());
        this.photoView = photoView;
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(loadingImageView);
        addView(photoView);
    }

    public boolean isLoadingViewGone() {
        // True once a non-null bitmap has been set or the view was detached; after a detach the
        // icon child is still present even though this reports true.
        return loadingView == null;
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the animation and drops the reference but does not remove the icon view.
        if (this.loadingView != null) {
            this.loadingView.clearAnimation();
            this.loadingView = null;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is logged at error level before the default handling runs.
        Log.e("tw_dev", "LoadingPhotoView onTouchEvent: " + event.toString());
        return super.onTouchEvent(event);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // The bitmap always goes to the PhotoView; a null bitmap leaves the icon spinning.
        photoView.setImageBitmap(bitmap);
        if (!(loadingView == null || bitmap == null)) {
            this.loadingView.clearAnimation();
            removeView(this.loadingView);
            this.loadingView = null;
        }
    }

    public void setPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoView.setOnPhotoTapListener(listener);
    }
}
