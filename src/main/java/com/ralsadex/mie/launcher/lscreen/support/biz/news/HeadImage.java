/*
 * Holds one head image and packs it into one string as url, "@@", then gifCover, so "a.jpg" with
 * gifCover 1 becomes "a.jpg@@1".
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import android.text.TextUtils;

import java.io.Serializable;

public class HeadImage implements Serializable {
    private static final String SPLIT = "@@";

    public String url;
    public int gifCover;

    @Override
    public String toString() {
        return url + SPLIT + gifCover;
    }

    /**
     * Null for empty input or input without "@@"; for "a.jpg@@" the missing number throws inside
     * the try, giving url "a.jpg" and gifCover 0.
     */
    public static HeadImage fromString(String src) {
        if (!TextUtils.isEmpty(src) && src.contains(SPLIT)) {
            HeadImage image = null;
            String[] arr = src.split(SPLIT);
            image = new HeadImage();
            try {
                image.url = arr[0];
                image.gifCover = Integer.valueOf(arr[1]);
            } catch (Exception e) {
                // ignore the case
            }
            return image;
        }
        return null;
    }
}
