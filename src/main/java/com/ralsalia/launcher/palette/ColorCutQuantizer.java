package com.ralsalia.launcher.palette;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Reads a (scaled-down) wallpaper and tells whether labels on it need a bright colour: true when
 * the pixels' mean luminance is below one half, i.e. the wallpaper is dark.
 */
public final class ColorCutQuantizer {
    private final float mMeanLuminance;

    private ColorCutQuantizer(float meanLuminance) {
        mMeanLuminance = meanLuminance;
    }

    public static ColorCutQuantizer fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        double sum = 0;
        for (int pixel : pixels) {
            sum += (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel)
                    + 0.114 * Color.blue(pixel)) / 255.0;
        }
        return new ColorCutQuantizer(pixels.length == 0 ? 0f : (float) (sum / pixels.length));
    }

    public boolean getBrightColor() {
        return mMeanLuminance < 0.5f;
    }
}
