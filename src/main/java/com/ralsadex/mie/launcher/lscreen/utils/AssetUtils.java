package com.ralsadex.mie.launcher.lscreen.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reading bundled assets.
 */
public class AssetUtils {

    private AssetUtils() {
    }

    /** The asset's text, or null when it can't be read. */
    public static String readAssetAsString(Context context, String path, String charset) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return StringUtils.readAsString(in, charset);
        } catch (IOException e) {
            return null;
        } finally {
            Streams.safeClose(in);
        }
    }
}
