/*
 * Loads icons directly by resource id. The name and scaleFactor arguments are ignored, so the
 * result is the resource at its decoded size.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

public class NormalGrabImpl implements IGrabIcon {

    @Override
    public Bitmap grabBitmap(Resources res, String resName, int resId, float scaleFactor) {
        return BitmapFactory.decodeResource(res, resId);
    }

    @Override
    public Drawable grabDrawable(Resources res, String name, int resId, float scaleFactor) {
        return com.ralsadex.hawk.common.Utils.getDrawable(res, resId);
    }
}
