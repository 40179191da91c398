/*
 * Runs in the background to load an image, scale it so it covers a target size, re-encode it as
 * JPEG and install it as the wallpaper. The source stream comes either from the theme manager (the
 * current or the to-be-applied theme wallpaper) or from a file path, chosen by flags fixed at
 * construction. cropBitmap decodes and scales the image, compresses it at quality 90, then passes
 * a byte stream to setWallpaper, which picks the platform call by OS level. Failures are logged
 * and make the result false, and onPostExecute ignores that result.
 */
package com.ralsalia.gallery3d.common;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import com.ralsalia.launcher.ChangeThemeManager;
import com.ralsalia.launcher.NycWallpaperUtils;
import com.ralsalia.launcher.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OnetouchstreamBitmapTask extends AsyncTask<Void, Void, Boolean> {

	private static final String LOGTAG = "OnetouchstreamBitmapTask";
	Context mContext;
	String mInFilePath;
	int mOutWidth;
	int mOutHeight;
	/**
	 * When true the image comes from the theme manager and mInFilePath is not read.
	 */
	boolean mThemeWallpaperChange;
	/**
	 * Passed to regenerateInputStream as isCutCurrentTheme, so it matters only when
	 * mThemeWallpaperChange is true.
	 */
	boolean mThemeChange;
	/**
	 * Only the seven-argument constructor sets this, so the six-argument form leaves it false and
	 * only the system wallpaper is set.
	 */
	boolean mIsNeedLockScreenWallpaper;
	private static final int DEFAULT_COMPRESS_QUALITY = 90;

	public OnetouchstreamBitmapTask(Context context, String inFilePath, int outWidth, int outHeight,
			boolean onetouchWallpaperChange, boolean themeChange) {
		this.mContext = context;
		this.mInFilePath = inFilePath;
		this.mOutHeight = outHeight;
		this.mOutWidth = outWidth;
		this.mThemeWallpaperChange = onetouchWallpaperChange;
		this.mThemeChange = themeChange;
	}



	/**
	 * Returns null when the path is null or the file cannot be opened; cropBitmap then decodes
	 * nothing and reports failure.
	 */
	private InputStream regenerateInputStream(boolean isCutCurrentTheme) {
		if(mThemeWallpaperChange) {
			if (isCutCurrentTheme) {
				return ChangeThemeManager.sILauncherTheme.getCurThemeWallpaper();
			} else {
				return ChangeThemeManager.sILauncherTheme.getApplyWallpaper();
			}
		} else {
			try {
				if (null != mInFilePath) {
					return new FileInputStream(mInFilePath);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * SecurityException and IllegalArgumentException are logged here and rethrown, so the caller
	 * sees them along with IOException.
	 */
	private void setWallpaper(InputStream strem, Rect visibleCropHint, int which) throws IOException{
		try {
			if (!Utilities.isNycOrAbove()) {
				WallpaperManager.getInstance(mContext.getApplicationContext()).setStream(strem);
			} else {
				// visibleCropHint is forwarded unchanged; cropBitmap always passes null here.
				NycWallpaperUtils.setStream(mContext, strem, visibleCropHint, true, which);
			}
		} catch (SecurityException e) {
			Log.e(LOGTAG, "cropBitmap wallpaperManager drmSetWallpaper SecurityException ", e);
			throw e;
		} catch (IllegalArgumentException e) {
			Log.e(LOGTAG, "cropBitmap wallpaperManager drmSetWallpaper IllegalArgumentException ", e);
			throw e;
		}
	}
	
	public boolean cropBitmap() {
		boolean failedOccured = false;
		Log.d(LOGTAG, "cropBitmap: mOutWidth = " + mOutWidth
				+ " mOutHeight = " + mOutHeight
				+ " mInFilePath = " + mInFilePath
				+ " mIsNeedLockScreenWallpaper = " + mIsNeedLockScreenWallpaper);
		BitmapFactory.Options options = new BitmapFactory.Options();

		Bitmap tmp;
		// Opens the source stream, picked by the constructor flags, before decoding.
		InputStream stream = this.regenerateInputStream(mThemeChange);
		if (stream != null) {
			tmp = BitmapFactory.decodeStream(stream, null, options);
		} else {
			tmp = null;
		}
		if (tmp != null && !tmp.isRecycled()) {
			// Takes the larger ratio so both sides reach the target: a 1000x500 image for
			// 1080x1920 gives max(1.08, 3.84) = 3.84, producing 3840x1920, wider than needed.
			float scale = Math.max((float) mOutWidth / tmp.getWidth(),
					(float) mOutHeight / tmp.getHeight());
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			tmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(),
					tmp.getHeight(), m, false);
		}

		Rect cropRect = null;
		int defaultCompressQuality = DEFAULT_COMPRESS_QUALITY;
		// On N and above with the lock flag both wallpapers are set in one call; below N only the
		// system flag applies, and setWallpaper does not pass it there.
		int whichWallpaper = (mIsNeedLockScreenWallpaper && Utilities.isNycOrAbove()) ? 
				(WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK)
				: WallpaperManager.FLAG_SYSTEM;
		Log.d(LOGTAG, "cropBitmap: set wallpaper bitmap width = " 
					+ (tmp == null ? null : tmp.getWidth()) + " height = " 
					+ (tmp == null ? null : tmp.getHeight())
					+ " whichWallpaper = "
					+ whichWallpaper);
		ByteArrayOutputStream tmpOut = new ByteArrayOutputStream(2048);
		// A false return from compress also counts as failure, like a missing bitmap.
		if (tmp != null && !tmp.isRecycled()
				&& tmp.compress(Bitmap.CompressFormat.JPEG, defaultCompressQuality, tmpOut)) {
			byte[] outByteArray = tmpOut.toByteArray();

			try {
				this.setWallpaper(new ByteArrayInputStream(outByteArray), cropRect, whichWallpaper);
				Log.d(LOGTAG, "Launcher OnetouchstreamBitmapTask setWallpaper success");
			} catch (SecurityException e) {
				failedOccured = true;
				Log.e(LOGTAG, "cropBitmap wallpaperManager SetWallpaper tmpOut : ", e);
			} catch (IllegalArgumentException e) {
				failedOccured = true;
				Log.e(LOGTAG, "cropBitmap wallpaperManager SetWallpaper IllegalArgumentException : ", e);
			} catch (IOException e) {
				failedOccured = true;
				Log.e(LOGTAG, "cropBitmap wallpaperManager SetWallpaper IOException : ", e);
			} finally {
				// The source stream is closed on both branches; the byte array streams hold no
				// resources that need closing.
				try {
					if (stream != null)
						stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			failedOccured = true;
			try {
				if (stream != null)
					stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d(LOGTAG, "launcher OnetouchstreamBitmapTask set setWallpaper failure");
		}
		// Safe to free here because the JPEG bytes were already copied out before the wallpaper
		// call.
		if (tmp != null && !tmp.isRecycled()) {
			tmp.recycle();
		}
		Log.d(LOGTAG, "launcher OnetouchstreamBitmapTask cropBitmap : "
				+ !failedOccured);
		// True only when the bitmap was encoded and setWallpaper completed without throwing.
		return !failedOccured;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return cropBitmap();
	}

	@Override
	protected void onPostExecute(Boolean result) {

	}
	
	/**
	 * Same as the six-argument constructor, but also takes the lock screen choice.
	 */
	public OnetouchstreamBitmapTask(Context context, String inFilePath, int outWidth, int outHeight,
			boolean onetouchWallpaperChange, boolean themeChange,boolean isNeedLockScreenWallpaper) {
		this.mContext = context;
		this.mInFilePath = inFilePath;
		this.mOutHeight = outHeight;
		this.mOutWidth = outWidth;
		this.mThemeWallpaperChange = onetouchWallpaperChange;
		this.mThemeChange = themeChange;
		this.mIsNeedLockScreenWallpaper = isNeedLockScreenWallpaper;
	}
	
}
