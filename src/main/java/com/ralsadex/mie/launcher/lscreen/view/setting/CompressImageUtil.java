package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks the pictures attached to a feedback.
 */
public class CompressImageUtil {

    private CompressImageUtil() {
    }

    /** The bitmap scaled by the factor (e.g. 0.2 gives a fifth of each side). */
    public static Bitmap zoomImage(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the picture at src to dst as JPEG, decoded at 1/level of each side (level 2 halves
     * it); false when it can't be read or written.
     */
    public static boolean compressBitmap(String src, String dst, int level) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, level);
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
            bitmap.recycle();
        }
    }
}
