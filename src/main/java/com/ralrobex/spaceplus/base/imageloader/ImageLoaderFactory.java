package com.ralrobex.spaceplus.base.imageloader;

/**
 * Hands out the app's one image loader (Glide behind ImageLoaderWrapper).
 */
public class ImageLoaderFactory {

    private static ImageLoaderWrapper sLoader;

    public static synchronized ImageLoaderWrapper getLoader() {
        if (sLoader == null) {
            sLoader = new UniversalImageLoader();
        }
        return sLoader;
    }
}
