/*
 * Pairs an open image stream with the size array measured from the same wallpaper file.
 */
package com.ralsadex.hawk.ts.sdk.easywallpaper;

import java.io.InputStream;

public class WallpaperInfo {
    public InputStream inputStream;
    public int[] sizes;

    public WallpaperInfo(InputStream inputStream, int[] sizes){
        this.inputStream = inputStream;
        this.sizes = sizes;
    }
}
