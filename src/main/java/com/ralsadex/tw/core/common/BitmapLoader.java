package com.ralsadex.tw.core.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.hawk.common.BitmapUtils;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    public static boolean saveBitmap(Bitmap bm, File f) {
        if (bm == null)
            return false;

        if (f == null)
            return false;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        bm.compress(format, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Utils.closeSilently(out);
            return false;
        }

        return true;
    }

    private static boolean isAssetUri(Uri uri) {
        return uri.toString().startsWith("file:///assets/");
    }

    private static boolean isSystemDefaultWallpaper(Uri uri) {
        return uri.toString().equals("file:///system_default_wallpaper");
    }

    private static InputStream openAssetStream(String uri, Context context) {
        AssetManager manager = context.getAssets();
        try {
            String assetsString = uri.substring(15, uri.length());
            return manager.open(assetsString);
        } catch (IOException e) {
            Log.w("BitmapLoader", "error", e);
            return null;
        }
    }

    public static Bitmap loadBitmap(final Uri uri, int degrees) {
        // Measuring uses its own stream, and the source is opened a second time below for
        // decoding. Null sizes mean the source could not be measured.
        int[] sizes = isSystemDefaultWallpaper(uri) ?
                BitmapUtils.getBitmapSize(Utils.getSystemDefaultWallpaper(TWEnvHelp.getApplicationContext())) : (isAssetUri(uri) ? BitmapUtils.getBitmapSize(openAssetStream(uri.toString(), TWEnvHelp.getApplicationContext())) : BitmapUtils.getBitmapSizeFormUri(TWEnvHelp.getApplicationContext(), uri));
        if (sizes == null) {
            return null;
        }
        int[] sizes2 = new int[sizes.length];
        // Quarter turns swap width and height so the decode is sized for the final orientation.
        // Only exactly 90 and 270 swap; other angles share the original array.
        if (degrees == 90 || degrees == 270) {
            sizes2[0] = sizes[1];
            sizes2[1] = sizes[0];
        } else {
            sizes2 = sizes;
        }
        InputStream is = null;
        try {
            is = isSystemDefaultWallpaper(uri) ? Utils.getSystemDefaultWallpaper(TWEnvHelp.getApplicationContext()) :
                    (isAssetUri(uri) ? openAssetStream(uri.toString(), TWEnvHelp.getApplicationContext())
                            : TWEnvHelp.getContentResolver().openInputStream(uri));
            if (is == null) {
                return null;
            }
            int screenWidth = TWEnvHelp.getScreenInfo().getScreenWidth();
            int screenHeight = TWEnvHelp.getScreenInfo().getScreenHeight();
            Bitmap bmp = BitmapUtils.decodeBitmapToRequestSize(is, sizes2, screenWidth, screenHeight);
            if (bmp == null) {
                return null;
            }

            // rotateBitmap recycles its input and returns null on failure, hence the second null
            // check.
            if (degrees != 0) {
                bmp = rotateBitmap(bmp, degrees);
            }

            if (bmp == null) {
                return null;
            }

            // The scale is the larger screen-to-bitmap ratio, so the result still covers the
            // screen both ways: 2160x3000 on a 1080x1920 screen gives max(0.5, 0.64) = 0.64, about
            // 1382x1920.
            if (bmp.getWidth() > screenWidth || bmp.getHeight() > screenHeight) {
                // decode bitmap will not create bitmap with accurate size, so
                // scale
                // it. we can assert we get a bitmap already.
                float scale = Math.max((float) screenWidth / bmp.getWidth(),
                        (float) screenHeight / bmp.getHeight());
                Bitmap scaledBitmap = BitmapUtils.resizeBitmapByScale(bmp, scale);
                // The decoded bitmap is recycled only when a distinct one came back; a null or
                // identical result keeps it.
                if (scaledBitmap != null && scaledBitmap != bmp) {
                    bmp.recycle();
                    bmp = scaledBitmap;
                }
            }
            return bmp;
        } catch (Throwable t) {
            Log.w("error", "error", t);
            return null;
        } finally {
            Utils.closeSilently(is);
        }
    }

    /**
     * Rotation uses a filtered createBitmap. Callers must not reuse src afterwards unless it is
     * what comes back, since it is recycled both on failure and when a new bitmap is made.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        Bitmap old = src;
        Bitmap rotated;
        try {
            Matrix updateConfig = new Matrix();
            updateConfig.postRotate(degree);
            rotated = Bitmap.createBitmap(src, 0, 0, old.getWidth(),
                    old.getHeight(), updateConfig, true);
        } catch (Throwable t) {
            Log.w("error", "error", t);
            if (old != null) {
                old.recycle();
            }
            return null;
        }
        // createBitmap may hand back the source itself
        if (old != rotated) {
            old.recycle();
        }
        return rotated;
    }

}
