package com.ralsadex.hawk.ts.sdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Loads an icon resource as a bitmap or a drawable.
 */
public interface IGrabIcon {
    /**
     * Implementations may ignore resName and scaleFactor; NormalGrabImpl loads by resId alone.
     */
    Bitmap grabBitmap(Resources res, String resName, int resId, float scaleFactor);
    Drawable grabDrawable(Resources res, String name, int resId, float scaleFactor);
}
