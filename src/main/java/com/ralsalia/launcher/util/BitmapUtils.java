package com.ralsalia.launcher.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** Bitmap helpers for the icon shadows and the wallpaper colour check. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Draws the drawable into a new size x size bitmap. */
    public static Bitmap drawableToBitmap(Drawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    /** True when both bitmaps hold the same pixels (false if either is missing). */
    public static boolean compareBitmaps(Bitmap a, Bitmap b) {
        if (a == null || b == null || a.isRecycled() || b.isRecycled()) {
            return false;
        }
        return a == b || a.sameAs(b);
    }
}
