package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.Context;
import android.util.DisplayMetrics;

/** Icon and grid sizes for the current display. */
public class DeviceProfile {
    public final InvariantDeviceProfile inv = new InvariantDeviceProfile();
    public int iconSizePx;
    public int iconTextSizePx;
    public int folderIconSizePx;
    public int allAppsNumCols;
    public int widthPx;

    public DeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        iconSizePx = Utilities.pxFromDp(inv.iconSize, dm);
        iconTextSizePx = (int) (inv.iconTextSize * dm.scaledDensity);
        folderIconSizePx = iconSizePx;
        allAppsNumCols = inv.numColumns;
        widthPx = dm.widthPixels;
    }

    public static int calculateCellWidth(int width, int countX) {
        return width / countX;
    }

    /** The host caches no icon rectangles. */
    public void clearIconRect() {
    }

    public static class InvariantDeviceProfile {
        public int numRows = 5;
        public int numColumns = 4;
        public float iconSize = 48f;
        public float iconTextSize = 13f;
    }
}
