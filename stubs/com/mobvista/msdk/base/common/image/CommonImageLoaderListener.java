/*
 * Stand-in for the MobVista SDK's image-load listener.
 */
package com.mobvista.msdk.base.common.image;

import android.graphics.Bitmap;

public interface CommonImageLoaderListener {
    void onSuccessLoad(Bitmap bitmap, String url);

    void onFailedLoad(String message, String url);
}
