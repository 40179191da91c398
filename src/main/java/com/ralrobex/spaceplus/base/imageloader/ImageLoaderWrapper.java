/*
 * Abstraction over an image loading library: an image can be loaded from a File, from a URI string
 * or from a key into an ImageView, and the memory cache can be cleared. Placeholder, error
 * drawable and target size travel in DisplayOption.
 */
package com.ralrobex.spaceplus.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoaderWrapper {

    public void display(Context context, ImageView imageView, File imageFile, ImageLoaderWrapper.DisplayOption options);

    public void display(Context context, ImageView imageView, String uri, ImageLoaderWrapper.DisplayOption options);

    /**
     * A variant that takes no Context; UniversalImageLoader takes the Context from the view and
     * loads the key as a URI.
     */
    public void display(ImageView imageView, String key, ImageLoaderWrapper.DisplayOption options);

    public void cleanCache();

    /**
     * The resource ids are used as the loading and error drawables, and width and height are
     * passed through ResUtil.dip2px. The config field defaults to RGB_565.
     */
    public class DisplayOption {
        public int loadingResId;
        public int loadErrorResId;

        public int width;
        public int height;

        public Bitmap.Config config = Bitmap.Config.RGB_565;
    }
}
