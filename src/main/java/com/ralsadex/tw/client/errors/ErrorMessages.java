/*
 * Turns a numeric error code into a localized toast message read from app resources, or null when
 * no message should be shown.
 */
package com.ralsadex.tw.client.errors;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.base.TWEnvHelp;

/**
 * 错误码对应错误提示语句显示
 */
public class ErrorMessages {

    /**
     * Codes 100 to 108 except 102, and also 307, share the download-failure text; 303 to 305 share
     * the network-exception text. Codes 300 and 301, the listed 200, 400, 500 and 600, and any
     * unlisted code return null, so callers need a null check before showing the result.
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 100:
            case 101:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
                return TWEnvHelp.getResources().getString(R.string.tw_toast_download_fail);
            case 102:
                return TWEnvHelp.getResources().getString(R.string.tw_toast_file_exists);
            case 300:
            case 301:
                return null;
            case 302:
                return TWEnvHelp.getResources().getString(R.string.tw_toast_insufficient_space);
            case 303:
            case 304:
            case 305:
                return TWEnvHelp.getResources().getString(R.string.tw_toast_network_exception);
            case 306:
                return TWEnvHelp.getResources().getString(R.string.tw_toast_no_permission);
            case 307:
                return TWEnvHelp.getResources().getString(R.string.tw_toast_download_fail);
            case 200:
            case 400:
            case 500:
            case 600:
            default:
                return null;
        }
    }
}
