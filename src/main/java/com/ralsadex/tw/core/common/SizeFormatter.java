/*
 * Formats a byte count with 1024-based thresholds: 1536 becomes 1.5 followed by the KB label from
 * resources, and values under 1024 print as whole numbers. The GB suffix is fixed text rather than
 * a resource.
 */
package com.ralsadex.tw.core.common;

import com.ralsadex.tw.core.base.TWEnvHelp;

public class SizeFormatter {
    public static String formatSize(long b) {
        if (b >= (1024 * 1024 * 1024)) {
            float f = b;
            return String.format("%.1f GB", (f / (1024 * 1024 * 1024)));
        }
        if (b >= (1024 * 1024)) {
            float f = b;
            return String.format("%.1f " + TWEnvHelp.getResources().getString(com.ralsadex.tw.client.R.string.tw_dialog_mb), (f / (1024 * 1024)));
        }
        if (b >= 1024) {
            float f = b;
            return String.format("%.1f " + TWEnvHelp.getResources().getString(com.ralsadex.tw.client.R.string.tw_dialog_kb), (f / 1024));
        }
        return String.format("%d " + TWEnvHelp.getResources().getString(com.ralsadex.tw.client.R.string.tw_dialog_b), b);
    }
}
