package com.zalvilor.android.adsdk.ads;

import android.content.Context;
import android.text.TextUtils;

/**
 * Size of a banner in dp, given as "WIDTHxHEIGHT" (e.g. "320x50"); a size that can't be read is
 * the standard 320x50 banner.
 */
public class HkAdSize {
    public static final HkAdSize BANNER = new HkAdSize(320, 50);

    private final int widthDp;
    private final int heightDp;

    public HkAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static HkAdSize getAdSize(String size) {
        if (!TextUtils.isEmpty(size)) {
            String[] parts = size.toLowerCase().split("x");
            if (parts.length == 2) {
                try {
                    return new HkAdSize(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return BANNER;
    }

    /** Width in dp. */
    public int getWidth(Context context) {
        return widthDp;
    }

    /** Height in dp. */
    public int getHeight(Context context) {
        return heightDp;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp;
    }
}
