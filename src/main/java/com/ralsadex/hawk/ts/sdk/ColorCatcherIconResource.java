/*
 * Serves icons through IconResource using ColorCatcherHelper. Overloads without a class name send
 * the given image through insert-and-read-back under a temporary name. Overloads with a class name
 * look up the current theme's icon for that class and fall back to the given image. The package
 * name is never passed to the helper. Drawables are built from bitmaps with the context's
 * resources.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ColorCatcherIconResource implements IconResource {
    private ColorCatcherHelper mColorCatcherHelper;
    private Context mLContext;

    ColorCatcherIconResource(Context context, ColorCatcherHelper colorCatcherHelper) {
        mLContext = context;
        mColorCatcherHelper = colorCatcherHelper;
    }

    @Override
    public Bitmap getBitmapIcon(Drawable defaultDrawable) {
        // The temporary name is the current time in milliseconds as a decimal string, so calls in
        // the same millisecond get the same name.
        return mColorCatcherHelper.getIconByInsert(System.currentTimeMillis() + "", Utils.drawable2Bitmap(defaultDrawable));
    }

    @Override
    public Drawable getDrawableIcon(Drawable defaultDrawable) {
        Bitmap icon = mColorCatcherHelper.getIconByInsert(System.currentTimeMillis() + "", Utils.drawable2Bitmap(defaultDrawable));
        return new BitmapDrawable(mLContext.getResources(), icon);
    }

    @Override
    public int[] getIconSize() {
        // Returns a new 192 by 192 array on each call, so a caller can change it without affecting
        // later calls.
        return new int[]{192,192};
    }

    @Override
    public Bitmap getBitmapIcon(Bitmap bitmap) {
        return mColorCatcherHelper.getIconByInsert(System.currentTimeMillis() + "", bitmap);
    }

    @Override
    public Bitmap getBitmapIcon(Drawable defaultDrawable, String pkgName, String className) {
        // Only className is used for the lookup. On a miss, the default drawable is converted to a
        // bitmap.
        Bitmap icon = mColorCatcherHelper.getIconByClassName(className);
        if (icon == null) {
            icon = Utils.drawable2Bitmap(defaultDrawable);
        }
        return icon;
    }

    @Override
    public Drawable getDrawableIcon(Bitmap bitmap) {
        Bitmap icon = mColorCatcherHelper.getIconByInsert(System.currentTimeMillis() + "", bitmap);
        return new BitmapDrawable(mLContext.getResources(), icon);
    }

    @Override
    public Bitmap getBitmapIcon(Bitmap bitmap, String pkgName, String className) {
        Bitmap icon = mColorCatcherHelper.getIconByClassName(className);

        if (icon == null) {
            icon = bitmap;
        }

        return icon;
    }

    @Override
    public Drawable getDrawableIcon(Drawable defaultDrawable, String pkgName, String className) {
        // On a miss, the caller's own drawable object is returned, not a new wrapper around it.
        Bitmap bitmap = mColorCatcherHelper.getIconByClassName(className);
        Drawable drawable = defaultDrawable;
        if (bitmap != null) {
            drawable = new BitmapDrawable(mLContext.getResources(), bitmap);
        }
        return drawable;
    }

    @Override
    public Drawable getDrawableIcon(Bitmap bitmap, String pkgName, String className) {
        Bitmap icon = mColorCatcherHelper.getIconByClassName(className);

        if (icon == null) {
            return new BitmapDrawable(mLContext.getResources(), bitmap);
        } else {
            return new BitmapDrawable(mLContext.getResources(), icon);
        }
    }
}
