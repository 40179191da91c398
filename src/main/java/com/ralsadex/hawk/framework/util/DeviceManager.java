package com.ralsadex.hawk.framework.util;

import android.content.Context;

/**
 * 设备相关工具: unit conversion by the display's density.
 */
public final class DeviceManager {

    private DeviceManager() {
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
