package com.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * The side screen's image decoder: the library's decoder, except that an image too large for the
 * memory left is decoded again with 2 bytes a pixel (RGB_565) instead of failing the load.
 */
public class LscreenDecoder extends BaseImageDecoder {

    public LscreenDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        try {
            return super.decode(decodingInfo);
        } catch (OutOfMemoryError e) {
            decodingInfo.getDecodingOptions().inPreferredConfig = Bitmap.Config.RGB_565;
            return super.decode(decodingInfo);
        }
    }
}
