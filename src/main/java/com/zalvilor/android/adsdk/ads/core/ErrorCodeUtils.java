package com.zalvilor.android.adsdk.ads.core;

import com.zalvilor.android.adsdk.ads.mediator.HawkAdPlatform;
import com.zalvilor.android.adsdk.ads.mediator.iadapter.ErrorCode;

/**
 * Turns an ad network's own failure code into the SDK's code (see {@link ErrorCode}). The AdMob
 * adapters already report 0..3; Audience Network codes are mapped; other codes pass unchanged.
 */
public class ErrorCodeUtils {

    public static int convertErrorCode(int errorCode, int platformId) {
        if (platformId == HawkAdPlatform.PlatForms.FACEBOOK.id) {
            switch (errorCode) {
                case 1000: // NETWORK_ERROR
                    return ErrorCode.NETWORK_ERROR;
                case 1001: // NO_FILL
                    return ErrorCode.NO_FILL;
                case 1002: // LOAD_TOO_FREQUENTLY
                    return ErrorCode.INVALID_REQUEST;
                case 2000: // SERVER_ERROR
                case 2001: // INTERNAL_ERROR
                    return ErrorCode.INTERNAL_ERROR;
                default:
                    return errorCode;
            }
        }
        return errorCode;
    }
}
