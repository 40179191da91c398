/*
 * Loads a theme icon straight from its PNG in the xxhdpi drawable folder of the given Resources
 * and scales it by the caller's factor. Both methods read, decode, close and resize in that order.
 * The drawable variant wraps the result in a BitmapDrawable bound to the same Resources, and
 * returns null when decoding yields no bitmap.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralsadex.hawk.common.BitmapUtils;

import java.io.InputStream;

public class OriginGrabImpl implements IGrabIcon {

    private static final String TAG = "IGrabIcon";

    @Override
    public Bitmap grabBitmap(Resources res, String iconName, int iconId, float scale) {
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = null;
        // The path is built from iconName alone. iconId plays no part here, so the name must match
        // a PNG file stored under that exact folder.
        String path = "res/drawable-xxhdpi-v4/" + iconName + ".png";
        InputStream is = com.ralsadex.hawk.common.Utils.getNonAssetResStream(res, path);
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            // Closing in finally releases the stream even when decoding throws.
            com.ralsadex.hawk.common.Utils.closeSilently(is);
        }
        if (bitmap != null) {
            bitmap = BitmapUtils.resizeBitmapByScale(bitmap, scale);
        }
        // Logs the elapsed milliseconds whether or not a bitmap was decoded.
        Log.d(TAG, "origin bitmap use time = " + (System.currentTimeMillis() - startTime));
        return bitmap;
    }

    @Override
    public Drawable grabDrawable(Resources res, String iconName, int iconId, float scale) {
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = null;
        String path = "res/drawable-xxhdpi-v4/" + iconName + ".png";
        InputStream is = com.ralsadex.hawk.common.Utils.getNonAssetResStream(res, path);
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } finally {
            com.ralsadex.hawk.common.Utils.closeSilently(is);
        }
        if (bitmap != null) {
            bitmap = BitmapUtils.resizeBitmapByScale(bitmap, scale);
            // Unlike grabBitmap, the time is logged only when a drawable is produced.
            Log.d(TAG, "origin drawable use time = " + (System.currentTimeMillis() - startTime));
            return new BitmapDrawable(res, bitmap);
        }
        return null;
    }
}
