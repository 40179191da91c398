/*
 * Stand-in for the MobVista SDK's image loader: fetches nothing and reports each load as failed.
 */
package com.mobvista.msdk.base.common.image;

import android.content.Context;

public class CommonImageLoader {
    private static CommonImageLoader sInstance;

    public static synchronized CommonImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommonImageLoader();
        }
        return sInstance;
    }

    public void load(String url, CommonImageLoaderListener listener) {
        if (listener != null) {
            listener.onFailedLoad("no image: the MobVista SDK is not part of this build", url);
        }
    }
}
