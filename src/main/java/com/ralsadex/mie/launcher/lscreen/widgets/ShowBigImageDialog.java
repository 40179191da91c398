/*
 * Shows a full-size image in a popup built from the wallpaper viewer layout with its wait,
 * settings and viewer sections hidden. It sets the inherited animation duration to 300 ms and the
 * scale type to FIT_CENTER.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralsadex.mie.launcher.lscreen.R;

public class ShowBigImageDialog extends PhotoViewerPopWindow {

	public ShowBigImageDialog(Context context , String url, ImageView rawImageView) {
		super(context , url, rawImageView);
		mAnimDuration = 300;
		mScaleType = ImageView.ScaleType.FIT_CENTER;
	}

	@Override
	protected void initView() {
		// Replaces the inherited content view with the wallpaper viewer layout and hides three of
		// its sections, so only the rest of that layout shows.
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wallpaperviewer, null);
		mContentView.findViewById(R.id.wallpaper_wait_layout).setVisibility(View.GONE);
		mContentView.findViewById(R.id.wallpaper_setting_layout).setVisibility(View.GONE);
		mContentView.findViewById(R.id.WallpaperViewer).setVisibility(View.GONE);
	}

}
