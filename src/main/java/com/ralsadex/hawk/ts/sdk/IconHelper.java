/*
 * Bitmap helpers for building themed launcher icons: fitting a drawable or bitmap into a target
 * size without distortion, stacking the background, masked app icon and foreground layers
 * described by a ThemeStoreIconResource, and center-cropping to an exact size. All methods are
 * static and keep no state. drawableToBitmap and getCompoundBitmap return new ARGB_8888 bitmaps
 * that the caller owns, while resizeImage recycles its input whenever it returns a different
 * bitmap.
 */
package com.ralsadex.hawk.ts.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

final class IconHelper {
    static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    /**
     * Renders the drawable centered inside a width by height transparent bitmap, scaled uniformly
     * so that it fits entirely. The drawable's own bounds are changed only while drawing.
     */
    static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap;
        int imgWidth;
        int imgHeight;

        imgWidth = drawable.getIntrinsicWidth();
        imgHeight = drawable.getIntrinsicHeight();

        // The smaller ratio makes the image fit inside. For example, a 50x100 drawable into
        // 100x100 gives ratios 2 and 1, so the factor is 1, the size stays 50x100 and offsetX
        // becomes 25.
        float factor = Math.min((float) width / (float) imgWidth, (float) height / (float) imgHeight);

        // The compound assignment truncates the float product back to int.
        imgWidth *= factor;
        imgHeight *= factor;

        // A copy is taken because setBounds changes the drawable itself, and the original bounds
        // are put back after drawing.
        final Rect oldBounds = new Rect(drawable.getBounds());
        int offsetX = (width - imgWidth) / 2;
        int offsetY = (height - imgHeight) / 2;

        drawable.setBounds(
                offsetX,
                offsetY,
                offsetX + imgWidth,
                offsetY + imgHeight);
        Canvas canvas = new Canvas();

        bitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    /**
     * Draws four steps onto one canvas: the background stretched to the full size, the app icon
     * fitted into the content rectangle, the mask cutting that icon inside an offscreen layer, and
     * finally the foreground stretched over everything.
     */
    static Bitmap getCompoundBitmap(ThemeStoreIconResource themeStoreIconResource, Bitmap appIcon) {
        int width = themeStoreIconResource.getShowContentWidth();
        int height = themeStoreIconResource.getShowContentHeight();
        Canvas canvas = new Canvas();
        Bitmap bitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        //Get backGround
        Bitmap bgBitmap = themeStoreIconResource.getBgBitmap();
        //Get forGround
        Bitmap fgBitmap = themeStoreIconResource.getFgBitmap();
        //Get mask mMask
        Bitmap mMask = themeStoreIconResource.getTemplateBitmap();
        //Get ContentWidth ContentHeight(The area occupied by the icon)
        int innerWidth = themeStoreIconResource.getContentWidth();
        int innerHeight = themeStoreIconResource.getContentHeight();
        //OffsetX and OffsetY is the offset position of the area occupied by the icon
        int innerOffsetX = themeStoreIconResource.getContentOffsetX();
        int innerOffsetY = themeStoreIconResource.getContentOffsetY();

        // The background is stretched to the full show-content size, whatever its own aspect
        // ratio.
        Rect src = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(bgBitmap, src, dst, paint);

        //First, convert the icon
        int restoreCount = canvas.saveLayer(0, 0, width, height,
                null, Canvas.ALL_SAVE_FLAG);

        //Scale the bitmap to the specified size; and draw it to the currently zoomed uniform but not distorted
        int w = appIcon.getWidth();
        int h = appIcon.getHeight();
        // The icon is fitted into the content area and centered there. For example, a 200x100 icon
        // in a 100x100 area gives factor 0.5, so it is drawn at 100x50 with offsetY 25, starting
        // at innerOffsetY + 25.
        float factor = Math.min((float) innerWidth / (float) w, (float) innerHeight / (float) h);
        w *= factor;
        h *= factor;
        int offsetX = (innerWidth - w) / 2;
        int offsetY = (innerHeight - h) / 2;
        src.set(0, 0, appIcon.getWidth(), appIcon.getHeight());
        dst.set(innerOffsetX + offsetX,
                innerOffsetY + offsetY,
                innerOffsetX + offsetX + w,
                innerOffsetY + offsetY + h);
        canvas.drawBitmap(appIcon, src, dst, paint);
        //Keep only the parts of the icon layer covered by the mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        src.set(0, 0, mMask.getWidth(), mMask.getHeight());
        dst.set(0, 0, width, height);
        canvas.drawBitmap(mMask, src, dst, paint);
        // Restoring the layer composites the masked icon onto the background. Because the mask ran
        // inside the saved layer, DST_IN never cut into the background. The xfermode is then
        // cleared so the foreground draws normally.
        canvas.restoreToCount(restoreCount);
        paint.setXfermode(null);

        //Add foreground
        src.set(0, 0, fgBitmap.getWidth(), fgBitmap.getHeight());
        dst.set(0, 0, width, height);
        canvas.drawBitmap(fgBitmap, src, dst, paint);
        return bitmap;
    }

    static void recycleBitmap(Bitmap bitmap) {
        bitmap.recycle();
    }


    /**
     * Scales the source uniformly to cover width by height, then crops the centered overflow. The
     * source must not be used after the call if a new bitmap comes back.
     */
    static Bitmap resizeImage(Bitmap source, int width, int height) {

        int imageWidth = source.getWidth();
        int imageHeight = source.getHeight();

        // The larger ratio makes the image cover the target. For example, a 200x100 source with a
        // 50x50 target gives factor 0.5, a 100x100 cut at x=50, y=0, and a 50x50 result.
        float factor = Math.max((float) width / (float) imageWidth, (float) height / (float) imageHeight);

        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);

        int cutWidth = (int) (width / factor);
        int cutHeight = (int) (height / factor);

        int x = (imageWidth - cutWidth) / 2;
        int y = (imageHeight - cutHeight) / 2;

        Bitmap result = Bitmap.createBitmap(source, x, y, cutWidth, cutHeight, matrix, true);

        // Bitmap.createBitmap may return the source itself, so it is recycled only when a new
        // bitmap was made.
        if (source != result) {
            source.recycle();
        }

        return result;
    }

}
