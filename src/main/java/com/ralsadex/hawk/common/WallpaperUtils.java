/*
 * Sets the device wallpaper from the framework default, an asset, or a zip entry, downscaling
 * large images to the screen first. Every entry point ends in setWallpaper, which takes the
 * image's size as [width, height] from BitmapUtils. That size decides whether to stream the bytes
 * straight to WallpaperManager or decode and shrink a Bitmap first. Both compatSetWallpaper
 * overloads pick the lock and system targets and, on a SecurityException, open the write-settings
 * screen and return false. Callers open and close the streams; setWallpaper never closes them.
 */
package com.ralsadex.hawk.common;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.ralsadex.hawk.ts.config.NoNeedProguard;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WallpaperUtils implements NoNeedProguard {

    private static final String TAG = "WallpaperUtils";

    /**
     * Returns the image size as [width, height], or null, which makes setWallpaper stream the
     * image unchanged.
     */
    public static int[] getWallpaperSizeFromZip(String zipFile, String imagePath) {
        return BitmapUtils.getBitmapSizeFromZip(zipFile, imagePath);
    }

    public static int[] getWallpaperSizeFromAssets(Context context, String assetsFile) {
        return BitmapUtils.getBitmapSizeFromAssets(context, assetsFile);
    }

    public static int[] getWallpaperSize(InputStream inputStream) {
        return BitmapUtils.getBitmapSize(inputStream);
    }

    /**
     * Returns false when the framework has no default wallpaper. Any error, including
     * out-of-memory, is logged and also gives false.
     */
    public static boolean setSystemDefaultWallpaper(Context context) {
        InputStream inputStream = Utils.getSystemDefaultWallpaper(context);
        if(inputStream == null) {
            return false;
        }
        // A second stream is used only to read the image size
        InputStream sizeStream = Utils.getSystemDefaultWallpaper(context);
        boolean success = false;
        try {
            success = setWallpaper(context, inputStream, getWallpaperSize(sizeStream));
        } catch (Throwable e) {
            Log.w(TAG, "error", e);
        } finally {
            Utils.closeSilently(inputStream);
            Utils.closeSilently(sizeStream);
        }

        return success;
    }

    /**
     * The size is read from its own pass over the asset before a fresh stream is opened for the
     * wallpaper. Every failure is swallowed and gives false.
     */
    public static boolean setWallpaperFromAssets(Context context, String assetsFile) {
        int[] wallpaperSize = getWallpaperSizeFromAssets(context, assetsFile);
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(assetsFile);
            return setWallpaper(context, is, wallpaperSize);
        } catch (Exception e) {
        } finally {
            Utils.closeSilently(is);
        }
        return false;
    }

    /**
     * Returns false when the entry is missing or any step throws. The zip and the entry stream are
     * both closed in the finally block.
     */
    public static boolean setWallpaperFromZip(Context context, String zipFile, String entry) {
        // BitmapUtils reads the size in a separate pass, so the zip is opened again below for the
        // bytes that are actually set.
        final int[] wallpaperSize = getWallpaperSizeFromZip(zipFile, entry);
        ZipFile zip = null;
        InputStream inputStream = null;
        try {
            zip = new ZipFile(zipFile);
            ZipEntry zipEntry = zip.getEntry(entry);
            if (zipEntry == null) {
                return false;
            }
            inputStream = zip.getInputStream(zipEntry);
            if(inputStream == null) {
                return false;
            }
            return setWallpaper(context, inputStream, wallpaperSize);
        } catch (Exception e) {
            Log.w(TAG, "error", e);
        } finally {
            Utils.closeSilently(inputStream);
            Utils.closeZipFile(zip);
        }
        return false;
    }

    public static boolean setWallpaper(Context context, InputStream inputStream, int[] wallpaperSize) {
        return setWallpaper(context, inputStream, wallpaperSize, false);
    }

    /**
     * keyguard selects whether the lock screen wallpaper is set along with the home screen
     * wallpaper on the AT_LEAST_24 path. IOException is logged and gives false.
     */
    public static boolean setWallpaper(Context context, InputStream inputStream, int[] wallpaperSize, boolean keyguard) {
        WallpaperManager instance = WallpaperManager.getInstance(context);
        try {
            // Without a usable size, the image cannot be scaled here, so its bytes are passed
            // straight through.
            if (wallpaperSize == null) {
                return compatSetWallpaper(context, inputStream, instance, keyguard);
            }
            if(wallpaperSize[0] == 0 || wallpaperSize[1] == 0){
                return compatSetWallpaper(context, inputStream, instance, keyguard);
            }
            ScreenInfo screenInfo = new ScreenInfo(context);
            int screenWidth = screenInfo.getScreenWidth();
            int screenHeight = screenInfo.getScreenHeight();
            // Ratios of screen to image size. Example: a 1080x1920 screen and a 4320x7680 image
            // give 0.25 for both.
            float scaleX = screenWidth / (float)wallpaperSize[0];
            float scaleY = screenHeight / (float)wallpaperSize[1];

            // The larger ratio is the least shrinking that still covers the screen on both axes.
            float scale = Math.max(scaleX, scaleY);
            // A scale of 1 or more means the image does not need to shrink to cover the screen, so
            // the stream is set unchanged.
            if(scale >= 1f) {
                return compatSetWallpaper(context, inputStream, instance, keyguard);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding with a sample size lowers the memory the Bitmap needs; BitmapUtils chooses
            // that size from the scale.
            options.inSampleSize = BitmapUtils.computeSampleSizeLarger(scale);
            Bitmap bitmap = null;
            // A mark and reset are needed for the fallback below, so streams without them are
            // wrapped in a BufferedInputStream.
            if (!inputStream.markSupported()) {
                inputStream = new BufferedInputStream(inputStream);
            }
            // The unlimited read limit keeps reset valid however many bytes the decoder consumes.
            inputStream.mark(Integer.MAX_VALUE);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (OutOfMemoryError e) {

            }
            // Covers both decode failure and an out-of-memory error. The stream is rewound to the
            // start and set as raw bytes instead.
            if(bitmap == null) {
                inputStream.reset();
                return compatSetWallpaper(context, inputStream, instance, keyguard);
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Sampling only shrinks by a whole factor, so a decoded bitmap can still be larger
            // than the screen. Example: 1200x2000 on a 1080x1920 screen gives ratios 0.9 and 0.96,
            // so it is scaled by 0.96.
            if(bitmapWidth > screenWidth || bitmapHeight > screenHeight) {
                float scaleXT = screenWidth / (float)bitmapWidth;
                float scaleYT = screenHeight / (float)bitmapHeight;
                float scaleT = Math.max(scaleXT, scaleYT);

                Bitmap scaleBitmap = BitmapUtils.resizeBitmapByScale(bitmap, scaleT);
                // A null result, or the same bitmap coming back, falls through to setting the
                // bitmap as decoded.
                if(scaleBitmap != null && bitmap != scaleBitmap) {
                    boolean success = compatSetWallpaper(context, instance, scaleBitmap, keyguard);
                    scaleBitmap.recycle();
                    bitmap.recycle();
                    return success;
                }
            }
            // Both bitmaps are recycled only after WallpaperManager has taken them.
            boolean success = compatSetWallpaper(context, instance, bitmap, keyguard);
            bitmap.recycle();
            return success;
        } catch (IOException e) {
            Log.w(TAG, "error", e);
        }
        return false;
    }

    /**
     * Takes the AT_LEAST_24 path with explicit targets, otherwise the plain setBitmap. IOException
     * is passed up to setWallpaper.
     */
    private static boolean compatSetWallpaper(Context context, WallpaperManager instance, Bitmap bitmap, boolean keyguard) throws IOException {
        boolean success = true;
        try {
            // keyguard adds the lock screen target to the home screen target; without it only the
            // system wallpaper changes.
            if(ApiHelper.AT_LEAST_24 && keyguard) {
                instance.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM);
            } else if(ApiHelper.AT_LEAST_24) {
                instance.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            } else {
                instance.setBitmap(bitmap);
            }
        } catch (SecurityException e) {
            // A SecurityException is turned into a false result plus a request for the
            // write-settings permission, instead of an exception.
            success = false;
            Log.w(TAG, "error", e);
        }
        if(!success) {
            askForPermission(context);
        }
        return success;
    }

    /**
     * Same target choice and permission fallback as the Bitmap overload, but it hands
     * WallpaperManager the raw encoded bytes.
     */
    private static boolean compatSetWallpaper(Context context, InputStream inputStream, WallpaperManager instance, boolean keyguard) throws IOException {
        boolean success = true;
        try {
            if(ApiHelper.AT_LEAST_24 && keyguard) {
                instance.setStream(inputStream, null, true, WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM);
            } else if(ApiHelper.AT_LEAST_24) {
                instance.setStream(inputStream, null, true, WallpaperManager.FLAG_SYSTEM);
            } else {
                instance.setStream(inputStream);
            }
        } catch (SecurityException e) {
            success = false;
            Log.w(TAG, "error", e);
        }
        if(!success) {
            askForPermission(context);
        }
        return success;
    }

    /**
     * Opens the write-settings screen for this app only when ApiHelper.AT_LEAST_23 is set and the
     * app cannot write settings. Otherwise it does nothing.
     */
    private static void askForPermission(Context context) {
        if (ApiHelper.AT_LEAST_23 && !Settings.System.canWrite(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from any other context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
