package com.ralsadex.mie.launcher.lscreen.support.network;

import com.ralsadex.framework.network.http.NetworkError;

public class ProtocolError implements NetworkError {

    public static final int PROTOCOL_SUCCESS = 200;
    public static final int PROTOCOL_SUCCESS2 = 1001;
    public static final int PROTOCOL_NONE_BODY = -101;

    public static final int PROTOCOL_INVALID = 100;

    public static final int NO_AVAILABLE_NETWORK = -6;
    public static final int SOCKET_TIMEOUT = -7;
    public static final int AUTH_EXPIRED = -8;
    public static final int RANGE_INVALID = -9;
    public static final int SCHEME_NOT_SUPPORT = -10;

    /**
     * Maps an HTTP status to an error code, where 0 means success.
     */
    public static int toNetworkErrorWithHttpStatus(int statusCode) {
        switch (statusCode) {
            // 202 and 206 count as success alongside 200.
            case 202:
            case 200:
            case 206:
                return SUCCESS;
            // These client errors are all reported as AUTH_EXPIRED.
            case 400:
            case 401:
            case 403:
            case 405:
            case 410:
                return AUTH_EXPIRED;
            case 416:
                return RANGE_INVALID;
            // 404 gives the same FAIL_NOT_FOUND as the unlisted 4xx codes below.
            case 404:
                return FAIL_NOT_FOUND;
            default:
                // other 4xx map to FAIL_NOT_FOUND, any 5xx is reported as a timeout
                if (statusCode >= 400 && statusCode < 500) {
                    return FAIL_NOT_FOUND;
                } else if (statusCode >= 500) {
                    return SOCKET_TIMEOUT;
                }
                // Any unlisted status below 400, e.g. 204 or 302, yields FAIL_UNKNOWN.
                return FAIL_UNKNOWN;
        }
    }
}
