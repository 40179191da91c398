/*
 * A Glide bitmap transformation that redraws an image with rounded corners of a fixed radius.
 * equals, hashCode and the disk cache key are all derived from the class ID and the radius. As a
 * result, transforms with equal radii share cache entries and different radii do not, so all three
 * must change together.
 */
package com.ralsalia.launcher.newscard.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CornerBitmapTransformation extends BitmapTransformation {

    private static final String ID = "com.ralsalia.launcher.newscard.view.CornerBitmapTransformation";

    private float mRadius = 0f;

    public CornerBitmapTransformation(float radius){
        mRadius = radius;
    }
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used. The result always has the source's own size.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null ) return  null;

        // Reuses a pooled bitmap of matching size when one is available, and allocates a new one
        // otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling paints source pixels one-to-one inside the rect. Only the area outside the
        // rounded corners is left unpainted.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        c.drawRoundRect(rect, mRadius, mRadius,  paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        try {
            messageDigest.update(ID.getBytes("UTF-8"));
            // The radius is written as 4 bytes, so each distinct float radius produces a distinct
            // disk cache key.
            messageDigest.update(ByteBuffer.allocate(4).putFloat(mRadius).array());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Uses exact float comparison, so 8f and 8.0001f count as different transforms.
        return o instanceof CornerBitmapTransformation
                && mRadius == ((CornerBitmapTransformation) o).mRadius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(
                ID.hashCode(),
                Util.hashCode(mRadius));
    }
}
