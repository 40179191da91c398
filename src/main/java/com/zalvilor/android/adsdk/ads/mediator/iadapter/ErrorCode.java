package com.zalvilor.android.adsdk.ads.mediator.iadapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds one of the SDK's ad error codes. The first four follow the ad networks'
 * own meaning (internal error, invalid request, network error, no fill); the others are the SDK's.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
    int INTERNAL_ERROR = 0;
    int INVALID_REQUEST = 1;
    int NETWORK_ERROR = 2;
    int NO_FILL = 3;
    /** An exception while switching platforms. */
    int EXCEPTION = 5;
    /** Nothing is stored under "space". */
    int NO_CONFIG = 10;
    /** The ad unit is missing from the stored config. */
    int NO_AD_UNIT = 11;
    /** The ad was dropped by the keyword filter. */
    int FILTERED = 13;
    /** The platform's adapter can't be used. */
    int ADAPTER_UNUSABLE = 20;
}
