/*
 * Wallpaper helpers for the launcher: compute a default wallpaper size from the display, suggest
 * desired dimensions to WallpaperManager from saved preferences or those defaults, fetch the
 * current static wallpaper bitmap, and detect wallpaper changes. The default size is computed on
 * first use and kept in a static field, so later calls return it even if resources or the display
 * change. WallpaperChecker keeps static sample points and colors from the last bitmap it saw;
 * isSystemWallpaperChanged fetches the wallpaper through getWallpaperBitmap, compares it with them
 * and resamples whenever they differ.
 */
package com.ralsalia.launcher.util;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.ralsalia.launcher.Utilities;

import java.util.Arrays;

public final class WallpaperUtils {
	
	public static final String TAG = "WallpaperUtils";
    public static final float WALLPAPER_SCREENS_SPAN = 2f;
    public static final String WALLPAPER_WIDTH_KEY = "wallpaper.width";
    public static final String WALLPAPER_HEIGHT_KEY = "wallpaper.height";
    public static final String WALLPAPER_PARALLAX_KEY = "wallpaper.parallax";
    
	/**
	 * Cached result of getDefaultWallpaperSize; set on the first call and never cleared.
	 */
	private static Point sDefaultWallpaperSize;

	/**
	 * Returns the default wallpaper size.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Point getDefaultWallpaperSize(Resources res, WindowManager windowManager) {
		if (sDefaultWallpaperSize == null) {
			Point size = new Point();
			Point maxSize = new Point();
			// These range values are only used when the real-size branch below is skipped; minDim
			// here is the larger side of the smallest size.
			windowManager.getDefaultDisplay().getCurrentSizeRange(size, maxSize);
			int maxDim = Math.max(maxSize.x, maxSize.y);
			int minDim = Math.max(size.x, size.y);

			// When the flag holds, the physical display size replaces the range values, with
			// maxDim the long side and minDim the short side.
			if (Utilities.ATLEAST_JB_MR1) {
				Point realSize = new Point();
				windowManager.getDefaultDisplay().getRealSize(realSize);
				maxDim = Math.max(realSize.x, realSize.y);
				minDim = Math.min(realSize.x, realSize.y);
			}

			int wallpaperWidth;
			// Example: a 2560x1600 display gives a ratio of 1.6 * 0.30769226 + 1.0076923, about
			// 1.5, so a width of 3839 after the int cast and a height of 2560.
			if (res.getConfiguration().smallestScreenWidthDp >= 720) {
				// We need to ensure that there is enough extra space in the wallpaper
				// for the intended parallax effects
				wallpaperWidth = (int) (maxDim * wallpaperTravelToScreenWidthRatio(maxDim, minDim));
			} else {
				// For smaller devices, we don't need a wallpaper as large as the screen
				wallpaperWidth = Math.max((int) (minDim * WALLPAPER_SCREENS_SPAN), maxDim);
			}
			// Height is always the long screen side, so the wallpaper covers the screen in either
			// orientation.
			sDefaultWallpaperSize = new Point(wallpaperWidth, maxDim);
		}
		return sDefaultWallpaperSize;
	}

	/**
	 * Returns a bitmap built with Bitmap.createBitmap from the wallpaper's bitmap, or null when a
	 * live wallpaper is set, the drawable is not a BitmapDrawable, its bitmap is null or recycled,
	 * or any exception is thrown.
	 */
	public static Bitmap getWallpaperBitmap(Context mContext){
	    Bitmap bm = null;
	    try {

	        WallpaperManager wpm = WallpaperManager.getInstance(mContext);
	        // getWallpaperInfo is non-null only for a live wallpaper, which has no static bitmap
	        // to read here.
	        if(wpm.getWallpaperInfo()==null){
	            Drawable wpDrawable = wpm.getDrawable();
	            if (wpDrawable != null && BitmapDrawable.class.isInstance(wpDrawable)) {
	                Bitmap source = ((BitmapDrawable) wpDrawable).getBitmap();
	                if (source != null && !source.isRecycled()) {
	                    bm = Bitmap.createBitmap(source);
	                }
	            }
	        }
	    } catch (Exception e) {
	        // ignore
	    }
	    return bm;
	}

	/**
	 * Sets the wallpaper to the default dimensions
	 */
	public static void suggestWallpaperDimension(Resources res,
            SharedPreferences sharedPrefs,
            WindowManager windowManager,
            WallpaperManager wallpaperManager, boolean fallBackToDefaults) {
        Point defaultWallpaperSize = getDefaultWallpaperSize(res, windowManager);

        // If we have saved a wallpaper width/height, use that instead
        int savedWidth = sharedPrefs.getInt(WALLPAPER_WIDTH_KEY, -1);
        int savedHeight = sharedPrefs.getInt(WALLPAPER_HEIGHT_KEY, -1);
        // -1 marks a missing preference; if either side is missing both saved values are
        // discarded.
        if (savedWidth == -1 || savedHeight == -1) {
            if (fallBackToDefaults) {
                savedWidth = defaultWallpaperSize.x;
                savedHeight = defaultWallpaperSize.y;
            } else {
                return;
            }
        }

        // Set the wallpaper dimensions if they have changed
        if (savedWidth != wallpaperManager.getDesiredMinimumWidth() ||
                savedHeight != wallpaperManager.getDesiredMinimumHeight()) {
            wallpaperManager.suggestDesiredDimensions(savedWidth, savedHeight);
        }
    }
	
	/**
	 * Like the method above, but also raises the suggestion to a floor built from screenSize: half
	 * the default width plus twice screenSize.x, and the default height plus twice screenSize.y.
	 */
	public static void suggestWallpaperDimension(Resources res,
            SharedPreferences sharedPrefs,
            WindowManager windowManager,
            WallpaperManager wallpaperManager,
            boolean fallBackToDefaults,
            Point screenSize) {
        Point defaultWallpaperSize = getDefaultWallpaperSize(res, windowManager);

        // If we have saved a wallpaper width/height, use that instead
        int savedWidth = sharedPrefs.getInt(WALLPAPER_WIDTH_KEY, -1);
        int savedHeight = sharedPrefs.getInt(WALLPAPER_HEIGHT_KEY, -1);
        if (savedWidth == -1 || savedHeight == -1) {
            if (fallBackToDefaults) {
                savedWidth = defaultWallpaperSize.x;
                savedHeight = defaultWallpaperSize.y;
            } else {
                return;
            }
        }
        Point adjustedWallpaperSize = new Point(wallpaperManager.getDesiredMinimumWidth(),
                wallpaperManager.getDesiredMinimumHeight());
	 	Point displayWallpaperSize = new Point(defaultWallpaperSize.x/2 + screenSize.x * 2,
                defaultWallpaperSize.y  + screenSize.y * 2);
	 	// If the floor exceeds either saved side, both sides become the larger of the floor and
	 	// the manager's current desired minimums. Example: a default of 2160x1920 and a screen of
	 	// 1080x1920 give a floor of 3240x5760, which replaces saved values of 2160x1920 when the
	 	// current minimums are smaller.
	 	if (displayWallpaperSize.x>savedWidth || displayWallpaperSize.y>savedHeight) {
	 	     adjustedWallpaperSize = new Point(Math.max(displayWallpaperSize.x, adjustedWallpaperSize.x),
	                Math.max(displayWallpaperSize.y, adjustedWallpaperSize.y));
		     savedWidth = adjustedWallpaperSize.x;
		     savedHeight = adjustedWallpaperSize.y;
	 	}
        Log.d(TAG, "suggestWallpaperDimension: savedWidth = "+savedWidth+" savedHeight = "+savedHeight);
        // Set the wallpaper dimensions if they have changed
        if (savedWidth != wallpaperManager.getDesiredMinimumWidth() ||
                savedHeight != wallpaperManager.getDesiredMinimumHeight()) {
            wallpaperManager.suggestDesiredDimensions(savedWidth, savedHeight);
        }
    }

    /**
     * Linear in width divided by height: a 16:9 landscape pair (about 1.78) gives about 1.55, a
     * square screen about 1.32.
     */
    public static float wallpaperTravelToScreenWidthRatio(int width, int height) {
        float aspectRatio = width / (float) height;

        // Linear in the aspect ratio of the screen
        return aspectRatio * 0.30769226f + 1.0076923f;
    }

    /**
     * Detects a changed wallpaper cheaply by remembering the bitmap size and the colors at
     * POINT_COUNT random points instead of comparing whole bitmaps. All state is static and shared
     * by every caller.
     */
    public static class WallpaperChecker {
        public final static int POINT_COUNT = 29 ;

        private static Point[] sPoints = new Point[POINT_COUNT];

        private static int[] sPixels = new int [POINT_COUNT];

        private static int sWidth = 0;
        private static int sHeight = 0;

        private static boolean isContentSame(Bitmap wallpaperBitmap){
            // Returns true only if every stored point is present and its pixel still matches; a
            // null point, an out-of-range coordinate or any exception counts as a difference.
            if(sPoints == null || sPoints.length != POINT_COUNT ||
                    sPixels == null || sPixels.length != POINT_COUNT) return false;
            for(int i=0;i<POINT_COUNT;i++){
                try{
                    Point point = sPoints[i];
                    if(point==null) return false;
                    if(sPixels[i] != wallpaperBitmap.getPixel(point.x,point.y)) return false;
                }catch(Exception e){
                    return false;
                }
            }
            return true;
        }

        public static boolean isSystemWallpaperChanged(Context context) {
            Bitmap wallpaperBitmap = getWallpaperBitmap(context);
            // A null or recycled bitmap is always reported as changed and clears the stored
            // samples.
            boolean isBitmapRecycled = wallpaperBitmap == null || wallpaperBitmap.isRecycled();
            boolean isReset = true;
            if(!isBitmapRecycled){
                final int w = wallpaperBitmap.getWidth();
                final int h = wallpaperBitmap.getHeight();
                // Unchanged needs a positive size equal to the stored size and all samples
                // matching; only the sampled pixels are compared.
                isReset = !(w > 0 && w == sWidth && h > 0 && h == sHeight && isContentSame(wallpaperBitmap));
            }
            // Only resample when the wallpaper is considered changed
            if (isReset) {
                // Resampling from this bitmap means the next call compares against it, so one
                // change is reported once.
                reset(wallpaperBitmap);
            }
            return isReset;
        }

        private static void reset(Bitmap wallpaperBitmap){
            final boolean isBitmapRecycled = wallpaperBitmap == null || wallpaperBitmap.isRecycled();
            if(isBitmapRecycled){
                // Width and height are kept; only the samples are cleared, so the next
                // isContentSame fails on the first null point.
                Arrays.fill(sPoints, null);
                Arrays.fill(sPixels, 0);
                return;
            }
            sWidth = wallpaperBitmap.getWidth();
            sHeight = wallpaperBitmap.getHeight();
            try{
                for (int i = 0; i < POINT_COUNT; i++) {
                    // Math.random() is in [0, 1), so x falls in 0..sWidth-1 and y in 0..sHeight-1.
                    sPoints[i] = new Point((int) (Math.random() * sWidth), (int) (Math.random() * sHeight));
                    sPixels[i] = wallpaperBitmap.getPixel(sPoints[i].x , sPoints[i].y);
                }
            }catch(Exception e){
                // On failure every sample is cleared, so the next comparison reports a change.
                Arrays.fill(sPoints, null);
                Arrays.fill(sPixels, 0);
            }
        }
    }
}
