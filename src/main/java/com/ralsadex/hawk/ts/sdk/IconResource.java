package com.ralsadex.hawk.ts.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Produces themed app icons as a Bitmap or a Drawable. Each result type has an overload for a
 * Bitmap input and one for a Drawable input, each with and without a package name and activity
 * name. The parameter named originGoogleIconPath is a Bitmap, not a path. getIconSize returns the
 * size as an int array.
 */
interface IconResource {
    /**
     * Get the icon size.
     *
     * @return array
     */
    int[] getIconSize();

    /**
     * Get the unscaled Bitmap of the specified application
     *
     * @param originGoogleIconPath icon
     * @return bitmap
     */
    Bitmap getBitmapIcon(Bitmap originGoogleIconPath);

    /**
     * Get the unscaled Bitmap of the specified application
     *
     * @param originGoogleIconPath icon
     * @param packageName package name
     * @param activityName activity name
     * @return bitmap
     */
    Bitmap getBitmapIcon(Bitmap originGoogleIconPath, String packageName, String activityName);

    /**
     * Get the specified application icon is not scaled Bitmap
     *
     * @param originGoogleIcon icon
     * @return bitmap
     */
    Bitmap getBitmapIcon(Drawable originGoogleIcon);

    /**
     * Get the specified application icon is not scaled Bitmap
     *
     * @param originGoogleIcon icon
     * @param packageName      package name
     * @param activityName     activity name
     * @return bitmap
     */
    Bitmap getBitmapIcon(Drawable originGoogleIcon, String packageName, String activityName);

    /**
     * Get the unscaled Drawable of the specified application
     *
     * @param originGoogleIconPath icon
     * @return drawable
     */
    Drawable getDrawableIcon(Bitmap originGoogleIconPath);

    /**
     * Get the unscaled Drawable of the specified application
     *
     * @param originGoogleIconPath icon
     * @param packageName          package name
     * @param activityName         activity name
     * @return drawable
     */
    Drawable getDrawableIcon(Bitmap originGoogleIconPath, String packageName, String activityName);

    /**
     * Get the Drawable of the specified application icon
     *
     * @param originGoogleIcon icon
     * @return drawable
     */
    Drawable getDrawableIcon(Drawable originGoogleIcon);

    /**
     * Get the Drawable of the specified application icon
     *
     * @param originGoogleIcon icon
     * @param packageName packageName
     * @param activityName activityName
     * @return drawable
     */
    Drawable getDrawableIcon(Drawable originGoogleIcon, String packageName, String activityName);
}
